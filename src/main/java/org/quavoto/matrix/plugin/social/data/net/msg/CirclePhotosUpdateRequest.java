/*
 * Request under action updatecirclephoto whose INPUT payload pairs a long circleId with a photo
 * url string and an int opt. getInput builds the payload lazily, so callers can set fields on it
 * directly without creating one first.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 更新圈子照片的请求
 * 
 */
@MessageAnnotation(action = "updatecirclephoto")
public class CirclePhotosUpdateRequest extends SessionRequest {
	private INPUT input = null;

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

		private long circleId;
		private String url;
		/**
		 * Defaults to 0 when setOpt is not called.
		 */
		private int opt;

		public long getCircleId() {
			return circleId;
		}

		public void setCircleId(long circleId) {
			this.circleId = circleId;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getOpt() {
			return opt;
		}

		public void setOpt(int opt) {
			this.opt = opt;
		}

	}

}
