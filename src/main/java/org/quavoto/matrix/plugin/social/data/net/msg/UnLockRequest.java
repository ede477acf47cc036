/*
 * Request tagged with action "unlock" that carries a target sky id, a payPoint amount and a payId
 * string. The numbers default to 0 and payId stays null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 解锁
 *
 */
@MessageAnnotation(action = "unlock")
public class UnLockRequest extends SessionRequest {
	private long toSkyId;
	private int payPoint;
	private String payId;
	public long getToSkyId() {
		return toSkyId;
	}
	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
	}
	public int getPayPoint() {
		return payPoint;
	}
	public void setPayPoint(int payPoint) {
		this.payPoint = payPoint;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	
}
