package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 获取业务-礼物列表请求参数
 */
@MessageAnnotation(action = "getgift")
public class GetGiftRequest extends BaseRequest{

}
