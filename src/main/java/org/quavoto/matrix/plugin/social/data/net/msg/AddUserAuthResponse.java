package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 添加用户认证的回应
 * 
 */
public class AddUserAuthResponse extends BeanResponse {
    
}
