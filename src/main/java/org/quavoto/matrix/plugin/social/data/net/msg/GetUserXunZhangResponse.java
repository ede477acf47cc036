/*
 * Carries a list of OutPut entries back as a BeanResponse; each entry pairs a name, an image
 * address and an explanation text with a count.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Medals a user holds.
 */
public class GetUserXunZhangResponse extends BeanResponse {
	/**
	 * Null until setGiftList is called; the getter returns this same list, not a copy.
	 */
	private ArrayList<OutPut> giftList;

	public ArrayList<OutPut> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<OutPut> giftList) {
		this.giftList = giftList;
	}

	public static class OutPut {
		private String name;
		private String imgurl;
		private String explain;
		/**
		 * Reads 0 when the field is never set.
		 */
		private int num;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
