/*
 * Returns a current-time string alongside a list of OutPut rows. Each row describes one payer:
 * nickname, head url, sex code, phone, paid money, coupon amount, a status code and two time
 * strings. The list is exposed directly, so a caller that adds or removes rows changes this
 * response.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Face-to-face payments of an activity.
 */
public class GetActUserPayListResponse extends BeanResponse {
	/**
	 * Kept as text like the row times below; no parsing happens in this class.
	 */
	private String curtime;
	private ArrayList<OutPut> payList;

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}

	public ArrayList<OutPut> getPayList() {
		return payList;
	}

	public void setPayList(ArrayList<OutPut> payList) {
		this.payList = payList;
	}

	public static class OutPut {
		private String nickname;
		private String headurl;
		private int sex;
		private String phone;
		/**
		 * Money and coupon are doubles, so sums over many rows can pick up binary rounding; for
		 * example, 0.1 + 0.2 gives 0.30000000000000004.
		 */
		private double money;
		private double coupon;
		/**
		 * Int code whose values this class does not check; it defaults to 0 when never set.
		 */
		private int status;
		private String paystarttime;
		private String scantime;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public double getCoupon() {
			return coupon;
		}

		public void setCoupon(double coupon) {
			this.coupon = coupon;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPaystarttime() {
			return paystarttime;
		}

		public void setPaystarttime(String paystarttime) {
			this.paystarttime = paystarttime;
		}

		public String getScantime() {
			return scantime;
		}

		public void setScantime(String scantime) {
			this.scantime = scantime;
		}
	}
}
