/*
 * Holds three String fields, skyId, guuId and weixiId, with plain accessors. Unlike UserInfo,
 * skyId is a String here and the class is not Serializable.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * 解析用户是否有权关注微信
 * 
 */
public class WXData {

	private String skyId;
	private String guuId;
	private String weixiId;

	public String getGuuId() {
		return guuId;
	}

	public void setGuuId(String guuId) {
		this.guuId = guuId;
	}

	public String getSkyId() {
		return skyId;
	}

	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public String getWeixiId() {
		return weixiId;
	}

	public void setWeixiId(String weixiId) {
		this.weixiId = weixiId;
	}

}
