/*
 * Runtime-retained annotation carrying one required action string, so reflection can read the
 * action while the app runs.
 */
package org.quavoto.matrix.plugin.social.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageAnnotation {
	public String action();
}
