/*
 * Lists usable coupons as CouponCanUse rows, each with a long id, a float money amount, an end
 * time string and the int fields three and isSelect.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Coupons the user can use now.
 */
public class GetUserCouponCanUseResponse extends BeanResponse {
	private ArrayList<CouponCanUse> couponList;

	public ArrayList<CouponCanUse> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<CouponCanUse> couponList) {
		this.couponList = couponList;
	}

	public static class CouponCanUse {
		/**
		 * A long id, wider than the int ids used for circles.
		 */
		private long id;
		/**
		 * A float amount is not exact: 19.99f is stored as about 19.9899998, so compare with a
		 * tolerance or round before display.
		 */
		private float money;
		private String endtime;
		private int three;
		/**
		 * Kept as an int rather than a boolean, so any int value can be stored; this class adds no
		 * range check.
		 */
		private int isSelect;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public int getThree() {
			return three;
		}

		public void setThree(int three) {
			this.three = three;
		}

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}
	}
}
