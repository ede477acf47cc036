/*
 * Carries one system entry as an int type, the raw conmess text and a creation time string, with
 * no parsing of its own. The nested SysTuiKuanInfo is the type that conmess is read into, and it
 * holds every amount (price, coupon, usebalance) as a String. Any arithmetic on those amounts
 * needs a parse first.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import com.alibaba.fastjson.JSON;

/**
 * A system message about activities; conmess of a refund is JSON of SysTuiKuanInfo.
 */
public class Message_dynamic_XiTong {
	private int localId;
	private int type;
	/**
	 * Stored raw. Nothing here checks type before conmess is read as SysTuiKuanInfo, so that check
	 * belongs to the reader.
	 */
	private String conmess;
	private String createtime;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getConmess() {
		return conmess;
	}

	public void setConmess(String conmess) {
		this.conmess = conmess;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * Every field is a String, including the money ones, and a field never set stays null.
	 */
	public static class SysTuiKuanInfo {
		private String activityname;
		private String price;
		private String coupon;
		private String usebalance;
		private String custom;

		public String getActivityname() {
			return activityname;
		}

		public void setActivityname(String activityname) {
			this.activityname = activityname;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCoupon() {
			return coupon;
		}

		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}

		public String getUsebalance() {
			return usebalance;
		}

		public void setUsebalance(String usebalance) {
			this.usebalance = usebalance;
		}

		public String getCustom() {
			return custom;
		}

		public void setCustom(String custom) {
			this.custom = custom;
		}
	}
}
