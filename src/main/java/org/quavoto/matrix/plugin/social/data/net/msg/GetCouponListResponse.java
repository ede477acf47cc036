/*
 * Lists coupon records as CouponList rows, each with a float amount, a source string, and creation
 * and end times kept as strings.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Coupon records of the user.
 */
public class GetCouponListResponse extends BeanResponse {
	private ArrayList<CouponList> couponList;

	public ArrayList<CouponList> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<CouponList> couponList) {
		this.couponList = couponList;
	}

	/**
	 * One record: despite its name it holds a single coupon, and the outer field holds the list of
	 * them.
	 */
	public static class CouponList {
		/**
		 * A float keeps about seven significant digits, so an amount like 1234567.89 reads back as
		 * 1234567.9 and loses its cents.
		 */
		private float money;
		private String source;
		/**
		 * Times are kept as text; this class never compares createtime with endtime.
		 */
		private String createtime;
		private String endtime;

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
	}
}
