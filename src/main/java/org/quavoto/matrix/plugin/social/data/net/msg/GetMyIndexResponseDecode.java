/*
 * Carries one profile summary: nickName and headUrl strings, float money and comevaluation values,
 * and an int auth code.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Summary of my page: name, head, balance, rating, authentication.
 */
public class GetMyIndexResponseDecode extends BeanResponse {
	private String nickName;
	private String headUrl;
	/**
	 * A float holds about seven significant digits, so a balance like 1234567.89 reads back as
	 * 1234567.9.
	 */
	private float money;
	private float comevaluation;
	/**
	 * An int code here, whereas CheckUserAuthResponse carries a full Auth record with name and
	 * reason fields.
	 */
	private int auth;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getComevaluation() {
		return comevaluation;
	}

	public void setComevaluation(float comevaluation) {
		this.comevaluation = comevaluation;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}
}
