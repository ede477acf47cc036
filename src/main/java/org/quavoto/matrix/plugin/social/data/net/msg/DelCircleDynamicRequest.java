/*
 * Request under action delcircledynamic naming the target by an int circleId and a long dynamicId,
 * both reading 0 until their setters run.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "delcircledynamic")
public class DelCircleDynamicRequest extends SessionRequest {
	private int circleId;
	private long dynamicId;

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

}
