/*
 * Response bean whose payload is a single OutPut object, qrCode, describing an activity and its
 * promoter. OutPut is a flat bean of fourteen fields: ids, names, image and head links, times kept
 * as strings, a sex code, a status, an int cost, and a float price and coupon. qrCode is null
 * until setQrCode is called, because no getter here builds it on demand the way the request
 * classes build their InPut.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetActF2FPayInfoResponse extends BeanResponse {

	private OutPut qrCode;

	public OutPut getQrCode() {
		return qrCode;
	}

	public void setQrCode(OutPut qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * Every field is a primitive or a String, so the primitives read 0 and the Strings read null
	 * until they are set.
	 */
	public static class OutPut {

		private float coupon;
		private long activityid;
		/**
		 * curtime and starttime are held as raw strings, so no date parsing or format check
		 * happens in this class.
		 */
		private String curtime;
		private String activityname;
		private String activitylocale;
		/**
		 * activitycost is an int while price and coupon are floats, so these values are held in
		 * different numeric types and float rounding applies only to the latter two.
		 */
		private int activitycost;
		private int status;
		private String starttime;
		private String activityimg;
		private long promoterskyid;
		private String nickname;
		private String headurl;
		private int sex;
		private float price;

		/**
		 * The accessors are declared in a different order from the fields, and their names follow
		 * the field names exactly as written, for example getPromoterskyid.
		 */
		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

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

		public long getPromoterskyid() {
			return promoterskyid;
		}

		public void setPromoterskyid(long promoterskyid) {
			this.promoterskyid = promoterskyid;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public float getCoupon() {
			return coupon;
		}

		public void setCoupon(float coupon) {
			this.coupon = coupon;
		}

		public String getActivityname() {
			return activityname;
		}

		public void setActivityname(String activityname) {
			this.activityname = activityname;
		}

		public String getActivitylocale() {
			return activitylocale;
		}

		public void setActivitylocale(String activitylocale) {
			this.activitylocale = activitylocale;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public long getActivityid() {
			return activityid;
		}

		public void setActivityid(long activityid) {
			this.activityid = activityid;
		}

		public String getCurtime() {
			return curtime;
		}

		public void setCurtime(String curtime) {
			this.curtime = curtime;
		}

		public int getActivitycost() {
			return activitycost;
		}

		public void setActivitycost(int activitycost) {
			this.activitycost = activitycost;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getActivityimg() {
			return activityimg;
		}

		public void setActivityimg(String activityimg) {
			this.activityimg = activityimg;
		}
	}
}
