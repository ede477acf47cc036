package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 解锁返回
 * 
 */
public class UnLockResponse extends BeanResponse {
	
}
