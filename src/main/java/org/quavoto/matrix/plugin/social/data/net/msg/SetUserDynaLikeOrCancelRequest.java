/*
 * Request bean tagged with action "updateuserdynamiclaud" that carries a dynamic id, an opt code
 * and a target sky id inside a nested INPUT holder.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 赞/取消赞动态
 *
 */
@MessageAnnotation(action = "updateuserdynamiclaud")
public class SetUserDynaLikeOrCancelRequest extends SessionRequest {
	
	/**
	 * Starts null and is filled in lazily by getInput, so callers may write fields without calling
	 * setInput first.
	 */
	private INPUT input = null;

	/**
	 * Creates the holder on first call, so it never returns null, even after setInput(null), which
	 * only makes the next call build a fresh, zeroed INPUT.
	 */
	public INPUT getInput() {
		if(input == null){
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
		private long toSkyId;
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
		public long getToSkyId() {
			return toSkyId;
		}
		public void setToSkyId(long toSkyId) {
			this.toSkyId = toSkyId;
		}
	}
}
