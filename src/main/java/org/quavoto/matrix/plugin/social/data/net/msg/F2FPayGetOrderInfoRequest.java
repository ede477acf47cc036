/*
 * Request tagged "userpayactivity" that carries an activity id, a float coupon, a list of coupon
 * ids, a float usebalance and two int settings, alipaytype and ispay.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.List;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "userpayactivity")
public class F2FPayGetOrderInfoRequest extends SessionRequest {

	private long activityid;
	/**
	 * coupon and usebalance are floats, so their values are binary approximations; for example,
	 * 0.1f is not exactly 0.1.
	 */
	private float coupon;
	/**
	 * Null until setCouponids is called; the setter keeps the caller's list by reference, so later
	 * changes to that list show here.
	 */
	private List<Long> couponids;
	private float usebalance;
	private int alipaytype;
	private int ispay;
	
	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}
	public float getCoupon() {
		return coupon;
	}
	public void setCoupon(float coupon) {
		this.coupon = coupon;
	}
	public List<Long> getCouponids() {
		return couponids;
	}
	public void setCouponids(List<Long> couponids) {
		this.couponids = couponids;
	}
	public float getUsebalance() {
		return usebalance;
	}
	public void setUsebalance(float usebalance) {
		this.usebalance = usebalance;
	}
	public int getAlipaytype() {
		return alipaytype;
	}
	public void setAlipaytype(int alipaytype) {
		this.alipaytype = alipaytype;
	}
	public int getIspay() {
		return ispay;
	}
	public void setIspay(int ispay) {
		this.ispay = ispay;
	}
	
	
	
}
