/*
 * Request under action userwithdraw whose lazily created InPut carries a single float money
 * amount; money reads 0.0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 提现请求
 * 
 */
@MessageAnnotation(action = "userwithdraw")
public class CashOutRequest extends SessionRequest {
	private InPut input = null;

	/**
	 * Never returns null; builds an empty InPut on the first call.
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
		private float money;

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}

	}

}
