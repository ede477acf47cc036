/*
 * Sends the ktvId, phone and nickname of one apply request on top of SessionRequest's fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "applymanager".
 */
@MessageAnnotation(action = "applymanager")
public class ApplyManagerRequest extends SessionRequest {
	/**
	 * A boxed Integer, so unlike the int ids in the other requests it stays null until set.
	 */
	private Integer ktvId;
	private String phone;
	private String nickName;

	public Integer getKtvId() {
		return ktvId;
	}

	public void setKtvId(Integer ktvId) {
		this.ktvId = ktvId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
