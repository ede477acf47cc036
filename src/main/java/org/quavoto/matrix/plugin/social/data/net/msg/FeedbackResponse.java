/*
 * Empty response bean that carries only the fields inherited from BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class FeedbackResponse extends BeanResponse {

}
