/*
 * Request tagged "addactivityreg" that carries an activity id, a promoter SkyId, a phone string, a
 * start-time string, a float usebalance, the int settings alipaytype and ispay, and a list of
 * coupon ids. Unlike F2FPayGetOrderInfoRequest, it has no float coupon field.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.List;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "addactivityreg")
public class GetActRegOrderInfoRequest extends SessionRequest {

	private long activityid;
	private long promoterskyid;
	/**
	 * phone and starttime are plain strings with no format check here, and they are null until
	 * set.
	 */
	private String phone;
	private String starttime;
	private float usebalance;
	private int alipaytype;
	private int ispay;
	/**
	 * Null until setCouponids is called; the setter keeps the caller's list, so edits the caller
	 * makes afterwards are visible through getCouponids.
	 */
	private List<Long> couponids;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public long getPromoterskyid() {
		return promoterskyid;
	}

	public void setPromoterskyid(long promoterskyid) {
		this.promoterskyid = promoterskyid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

}
