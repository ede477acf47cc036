/*
 * Request bean tagged with action quitcircle that sends a circleId, an opt flag and a nickName
 * along with the inherited session fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "quitcircle")
public class QuitCircleRequest extends SessionRequest {

	private int circleId; // 圈子id
	
	/**
	 * opt is a plain int with no validation: any value is accepted, and an unset opt is 0.
	 */
	private int opt;      // 退出标识
	
    private String nickName;// 昵称
	
	/**
	 * @return nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName 要设置的 nickName
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	
	
}
