package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 删除圈子动态的回应
 * 
 */
public class DelCircleDynamicResponse extends BeanResponse {
}
