package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 添加别人的评论的回应
 * 
 */
public class AddUserEvaluateResponse extends BeanResponse {
    
}
