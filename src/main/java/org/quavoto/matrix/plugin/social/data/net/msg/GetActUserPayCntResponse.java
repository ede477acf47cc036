/*
 * Response bean whose payload, paySum, is an OutPut holding an int numbers and a float amounts.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetActUserPayCntResponse extends BeanResponse {

	/**
	 * Null until setPaySum is called; unlike the request classes, no getter here creates it on
	 * demand.
	 */
	private OutPut paySum;

	public OutPut getPaySum() {
		return paySum;
	}

	public void setPaySum(OutPut paySum) {
		this.paySum = paySum;
	}

	public static class OutPut {

		private int numbers;
		private float amounts;

		public int getNumbers() {
			return numbers;
		}

		public void setNumbers(int numbers) {
			this.numbers = numbers;
		}

		public float getAmounts() {
			return amounts;
		}

		public void setAmounts(float amounts) {
			this.amounts = amounts;
		}

	}
}
