/*
 * Submits a Runnable with an isFlush flag and returns its Future.
 */
package org.quavoto.matrix.plugin.social.util;

import java.util.concurrent.Future;

public interface ThreadPoolsInterface {

	Future<?> submit(Runnable task, boolean isFlush);
}
