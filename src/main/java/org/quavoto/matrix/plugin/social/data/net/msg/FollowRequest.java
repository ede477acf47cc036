package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Request bean for the "follow" action, carrying a long toSkyId and an int opt.
 */
@MessageAnnotation(action = "follow")
public class FollowRequest extends SessionRequest {
	private long toSkyId;
	private int opt;

	/**
	 * @return the toSkyId
	 */
	public long getToSkyId() {
		return toSkyId;
	}

	/**
	 * @param toSkyId
	 *            the toSkyId to set
	 */
	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
	}

	/**
	 * @return the opt
	 */
	public int getOpt() {
		return opt;
	}

	/**
	 * @param opt
	 *            the opt to set
	 */
	public void setOpt(int opt) {
		this.opt = opt;
	}
}
