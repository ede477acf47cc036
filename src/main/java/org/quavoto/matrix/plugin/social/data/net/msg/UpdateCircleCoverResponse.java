/*
 * Empty reply type that adds no fields or methods to BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class UpdateCircleCoverResponse extends BeanResponse {// 修改圈子封面

}
