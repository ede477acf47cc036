/*
 * Response whose presentAmount OutPut groups three text fields, alipay, alipayname and phone, with
 * three float amounts: frozenmoney, money and withdrawmoney.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetMyAmountResponseDecode extends BeanResponse {

	private OutPut presentAmount;

	public OutPut getPresentAmount() {
		return presentAmount;
	}

	public void setPresentAmount(OutPut presentAmount) {
		this.presentAmount = presentAmount;
	}

	/**
	 * Floats left unset read as 0.0f and strings as null. The getters return the stored values as
	 * they are, with no conversion, rounding or checks between the three amounts.
	 */
	public static class OutPut{
		private String alipay;
		private String alipayname;
		private String phone;
		private float frozenmoney;
		private float money;
		private float withdrawmoney;
		public float getWithdrawmoney() {
			return withdrawmoney;
		}
		public void setWithdrawmoney(float withdrawmoney) {
			this.withdrawmoney = withdrawmoney;
		}
		public String getAlipayname() {
			return alipayname;
		}
		public void setAlipayname(String alipayname) {
			this.alipayname = alipayname;
		}
		public String getAlipay() {
			return alipay;
		}
		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public float getFrozenmoney() {
			return frozenmoney;
		}
		public void setFrozenmoney(float frozenmoney) {
			this.frozenmoney = frozenmoney;
		}
		public float getMoney() {
			return money;
		}
		public void setMoney(float money) {
			this.money = money;
		}
	}

}
