package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 同意别人加入圈子回应
 * 
 */
public class AgreeJoinCircleResponse extends BeanResponse {

}
