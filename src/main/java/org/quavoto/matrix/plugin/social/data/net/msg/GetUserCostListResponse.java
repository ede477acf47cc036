/*
 * Lists cash records as OutPut rows, each with an int type plus a typename label, a project
 * string, a money string, a head url and a creation time string.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Cash flow records of the user's wallet.
 */
public class GetUserCostListResponse extends BeanResponse {
	private ArrayList<OutPut> recordList;

	public ArrayList<OutPut> getRecordList() {
		return recordList;
	}

	public void setRecordList(ArrayList<OutPut> recordList) {
		this.recordList = recordList;
	}

	/**
	 * A nested row class, unrelated to the same-named OutPut types in other responses.
	 */
	public static class OutPut {
		/**
		 * The int type and the typename text travel side by side; this class does nothing to keep
		 * them consistent.
		 */
		private int type;
		private String typename;
		private String project;
		/**
		 * Money is a String here, unlike the float and double amounts elsewhere, so totals need
		 * parsing first, for example new BigDecimal("12.50") rather than arithmetic on the text.
		 */
		private String money;
		private String headurl;
		private String createtime;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public String getProject() {
			return project;
		}

		public void setProject(String project) {
			this.project = project;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
	}
}
