/*
 * Request tagged "mutualfollow" that carries a single long toSkyId, which is 0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "mutualfollow")
public class FollowEachRequest extends SessionRequest {

	private long toSkyId;

	public long getToSkyId() {
		return toSkyId;
	}

	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
	}

}
