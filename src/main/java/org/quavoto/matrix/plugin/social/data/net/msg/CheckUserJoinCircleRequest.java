/*
 * Request under action checkuserjoincircle naming the joining user by joinSkyId and joinNickName,
 * the circle by an int circleId, and carrying an int opt; all four are plain fields with no
 * checks.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "checkuserjoincircle")
public class CheckUserJoinCircleRequest extends SessionRequest {
	private long joinSkyId;
	private String joinNickName;
	private int circleId;
	/**
	 * opt defaults to 0 when setOpt is never called.
	 */
	private int opt;

	public long getJoinSkyId() {
		return joinSkyId;
	}

	public void setJoinSkyId(long joinSkyId) {
		this.joinSkyId = joinSkyId;
	}

	public String getJoinNickName() {
		return joinNickName;
	}

	public void setJoinNickName(String joinNickName) {
		this.joinNickName = joinNickName;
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
