package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 更新圈子照片请求的回应
 * 
 */
public class CirclePhotosUpdateResponse extends BeanResponse {

}
