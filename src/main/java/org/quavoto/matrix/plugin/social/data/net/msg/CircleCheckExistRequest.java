/*
 * Request under action getcirclestatus whose INPUT payload names a circle by long circleId and a
 * user by long userSkyId; getInput creates the payload on first access, so both ids read 0 unless
 * set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getcirclestatus")
public class CircleCheckExistRequest extends SessionRequest {
	private INPUT input;

	public INPUT getInput() {
		if (input == null){
			input = new INPUT();
		}
		return input;
	}

	public void setInput(INPUT input) {
		this.input = input;
	}

	public static class INPUT {
		private long circleId;
		private long userSkyId;

		public long getCircleId() {
			return circleId;
		}

		public void setCircleId(long circleId) {
			this.circleId = circleId;
		}

		public long getUserSkyId() {
			return userSkyId;
		}

		public void setUserSkyId(long userSkyId) {
			this.userSkyId = userSkyId;
		}

	}
}
