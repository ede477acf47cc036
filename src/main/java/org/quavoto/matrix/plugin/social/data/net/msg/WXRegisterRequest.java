/*
 * Request tagged with action "user/weixin_registered" that holds a weixinID string. Unlike the
 * session requests, it extends no request base class.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 微信注册
 * 
 */
@MessageAnnotation(action = "user/weixin_registered")
public class WXRegisterRequest {

	public String getWeixinID() {
		return weixinID;
	}

	public void setWeixinID(String weixinID) {
		this.weixinID = weixinID;
	}

	private String weixinID;
}
