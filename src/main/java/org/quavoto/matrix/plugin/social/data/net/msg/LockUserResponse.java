/*
 * Response bean that adds nothing to BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class LockUserResponse extends BeanResponse {

}
