package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 退出圈子（返回数据）
 */
public class QuitCircleResponse extends BeanResponse {

}
