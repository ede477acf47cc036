/*
 * Request tagged with action getcirclejoinmsg that carries a circle id and a minId on top of
 * SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getcirclejoinmsg")
public class GetCircleJoinMsgRequest extends SessionRequest{

	/**
	 * An int, unlike the long minId beside it; both read 0 when unset.
	 */
	private int circleId;
	private long minId;
	public int getCircleId() {
		return circleId;
	}
	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}
	public long getMinId() {
		return minId;
	}
	public void setMinId(long minId) {
		this.minId = minId;
	}
	
	
}
