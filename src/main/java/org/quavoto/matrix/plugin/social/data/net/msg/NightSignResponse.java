/*
 * Declares no members of its own, so it carries only what BeanResponse holds.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class NightSignResponse extends BeanResponse {
	
}
