/*
 * Request under action adduserauth whose payload is a nested InPut holding a phone number, an
 * identity card, an Alipay account and name, an auth name and an int type. The payload is reached
 * through getInput, which creates it on first use, so callers can fill fields without building an
 * InPut themselves.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 添加用户认证的请求
 * 
 */
@MessageAnnotation(action = "adduserauth")
public class AddUserAuthRequest extends SessionRequest {
	private InPut input = null;

	/**
	 * Lazily creates an empty InPut on the first call, so this never returns null; after
	 * setInput(null) the next call builds a fresh empty one.
	 */
	public InPut getInput() {
		if (input == null) {
			input = new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut {
		private String phone;
		private String identitycard;
		private String alipay;
		private int type;
		private String alipayname;
		private String authname;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getIdentitycard() {
			return identitycard;
		}

		public void setIdentitycard(String identitycard) {
			this.identitycard = identitycard;
		}

		public String getAlipay() {
			return alipay;
		}

		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAlipayname() {
			return alipayname;
		}

		public void setAlipayname(String alipayname) {
			this.alipayname = alipayname;
		}

		public String getAuthname() {
			return authname;
		}

		public void setAuthname(String authname) {
			this.authname = authname;
		}

	}

}
