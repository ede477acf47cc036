/*
 * Response whose single payload, sign, is a nested OutPut. OutPut holds four float amounts
 * (sumprice, coupon, payprice and usebalance), a skyid, a nickname and an alipaytyep flag. OutPut
 * is a static nested class, so it can be built without an enclosing response and then attached
 * through setSign.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class ActDetailSaoMaResponseDecode extends BeanResponse {
	
	public static class OutPut{
		/**
		 * All four amounts are float, so values derived from them can carry rounding error; no
		 * relation between them is enforced here.
		 */
		private float sumprice;
		private float coupon;
		private float payprice;
		private float usebalance;
		private long skyid;
		private String nickname;
		/**
		 * Stored as a plain int; the setter accepts any value.
		 */
		private int alipaytyep;		//是否支持支付宝支付
		public float getSumprice() {
			return sumprice;
		}
		public void setSumprice(float sumprice) {
			this.sumprice = sumprice;
		}
		public float getCoupon() {
			return coupon;
		}
		public void setCoupon(float coupon) {
			this.coupon = coupon;
		}
		public float getPayprice() {
			return payprice;
		}
		public void setPayprice(float payprice) {
			this.payprice = payprice;
		}
		public float getUsebalance() {
			return usebalance;
		}
		public void setUsebalance(float usebalance) {
			this.usebalance = usebalance;
		}
		public long getSkyid() {
			return skyid;
		}
		public void setSkyid(long skyid) {
			this.skyid = skyid;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getAlipaytyep() {
			return alipaytyep;
		}
		public void setAlipaytyep(int alipaytyep) {
			this.alipaytyep = alipaytyep;
		}
		
	
	}
	/**
	 * Null until setSign runs. Unlike ActUserRefundRequest.getInput, getSign never creates an
	 * instance on demand.
	 */
	private OutPut sign;

	public OutPut getSign() {
		return sign;
	}

	public void setSign(OutPut sign) {
		this.sign = sign;
	}

	
	
}
