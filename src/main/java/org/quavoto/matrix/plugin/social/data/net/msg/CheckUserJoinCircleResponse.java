/*
 * Response class adding no fields of its own to BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class CheckUserJoinCircleResponse extends BeanResponse {

}
