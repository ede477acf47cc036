package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Request bean for the "followktv" action, carrying an int ktvId and an int opt.
 */
@MessageAnnotation(action = "followktv")
public class FollowKtvRequest extends SessionRequest {
	private int ktvId;
	private int opt;

	/**
	 * @return the ktvId
	 */
	public int getKtvId() {
		return ktvId;
	}

	/**
	 * @param ktvId
	 *            the ktvId to set
	 */
	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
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
