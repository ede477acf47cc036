package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 添加ktv喜好的回应
 * 
 */
public class AddKtvManFavorResponse extends BeanResponse {
   
}
