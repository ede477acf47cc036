/*
 * Request tagged "getactivityuserpaylist" whose lazily created InPut carries an activity id, an
 * int activitycost and a pageStart paging value.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getactivityuserpaylist")
public class GetActUserPayListRequest extends SessionRequest {

	private InPut input = null;

	/**
	 * Creates the InPut on the first call, so getInput() never returns null; setInput(null) just
	 * leads to a fresh, empty InPut on the next read.
	 */
	public InPut getInput() {
		if (this.input == null) {
			this.input = new InPut();
		}

		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut {

		private long activityid;
		private int activitycost;
		/**
		 * pageStart defaults to 0 when it is never set.
		 */
		private int pageStart;

		public long getActivityid() {
			return activityid;
		}

		public void setActivityid(long activityid) {
			this.activityid = activityid;
		}

		public int getActivitycost() {
			return activitycost;
		}

		public void setActivitycost(int activitycost) {
			this.activitycost = activitycost;
		}

		public int getPageStart() {
			return pageStart;
		}

		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}

	}
}
