/*
 * Returns coupon kinds as OutPut pairs of an int type code and a float money amount. The list
 * field is named couponList, like the one in GetCouponListResponse, but its rows hold different
 * data.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Coupon kinds with their amounts.
 */
public class GetCouponTypeResponse extends BeanResponse {
	private ArrayList<OutPut> couponList;

	public ArrayList<OutPut> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<OutPut> couponList) {
		this.couponList = couponList;
	}

	public static class OutPut {
		/**
		 * Type code values are not interpreted here.
		 */
		private int type;
		private float money;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}
	}
}
