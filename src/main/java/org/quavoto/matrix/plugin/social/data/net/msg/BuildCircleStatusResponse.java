package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 *创建圈子前的状态检查的回应
 * 
 */
public class BuildCircleStatusResponse extends BeanResponse {

}
