package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 获取礼物响应
 */
public class GetGiftResponse extends BeanResponse{


}
