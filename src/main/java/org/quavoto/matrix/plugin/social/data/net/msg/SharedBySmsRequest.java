/*
 * Request that nests a phone number and message text in an InputData object, on top of
 * SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "sharedbysms".
 */
@MessageAnnotation(action = "sharedbysms")
public class SharedBySmsRequest extends SessionRequest {
	/**
	 * Created when the request is built, so getInput returns a usable object unless setInput(null)
	 * has been called.
	 */
	private InputData input = new InputData();

	public InputData getInput() {
		return input;
	}

	public void setInput(InputData input) {
		this.input = input;
	}

	/**
	 * Static nested, so it can be built without a request instance.
	 */
	public static class InputData {
		private String phone;
		private String message;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
