/*
 * Request tagged with action "updatecircledynamiclaud" that carries a dynamic id and an opt code
 * in a nested INPUT holder. It follows the same lazy-holder pattern as the user dynamic like
 * request but has no target sky id.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 
 * 圈子动态 赞/取消赞
 * 
 */
@MessageAnnotation(action = "updatecircledynamiclaud")
public class UpdateCircleDynamicLaudRequest extends SessionRequest {
	/**
	 * Left null here and built on demand by getInput.
	 */
	private INPUT input = null;

	/**
	 * Builds the holder on first access, so callers always get a non-null INPUT whose fields start
	 * at 0.
	 */
	public INPUT getInput() {
		if (input == null) {
			input = new INPUT();
		}
		return input;
	}

	public void setInput(INPUT input) {
		this.input = input;
	}

	public static class INPUT {
		private long dynamicId;
		private int opt;

		public long getDynamicId() {
			return dynamicId;
		}

		public void setDynamicId(long dynamicId) {
			this.dynamicId = dynamicId;
		}

		public int getOpt() {
			return opt;
		}

		public void setOpt(int opt) {
			this.opt = opt;
		}

	}

}
