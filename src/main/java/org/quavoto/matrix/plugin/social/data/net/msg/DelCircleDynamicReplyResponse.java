package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 删除圈子动态回复的回应
 * 
 */
public class DelCircleDynamicReplyResponse extends BeanResponse {
}
