/*
 * Response bean that adds no fields to BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class IsFollowResponse extends BeanResponse {
}
