/*
 * Response holding a boxed Long skyId, so an unset value reads null instead of 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 申请之前先查询一下微信ID是否已经注册
 * 
 */
public class ApplyManagerStatusResponse extends BeanResponse {
	private Long skyId;

	public Long getSkyId() {
		return skyId;
	}

	public void setSkyId(Long skyId) {
		this.skyId = skyId;
	}
}
