package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 设置头像响应消息
 *
 */
public class UpdateHeadResponse extends BeanResponse {
}
