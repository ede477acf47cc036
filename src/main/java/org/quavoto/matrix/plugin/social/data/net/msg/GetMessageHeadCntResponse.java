/*
 * Response carrying one OutPut of per-category int counts: friend, system, activity, dateactivity
 * and partactivity. The eachCount field is null until setEachCount is called, so a caller reading
 * counts must check it first.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetMessageHeadCntResponse extends BeanResponse {
	
	private OutPut eachCount;

	public OutPut getEachCount() {
		return eachCount;
	}

	public void setEachCount(OutPut eachCount) {
		this.eachCount = eachCount;
	}

	/**
	 * Plain holder of five int counters with no derived values or validation. Any counter that is
	 * never set reads as 0, so a zero count and a missing count look the same.
	 */
	public static class OutPut{
		private int friend;
		private int system;
		private int activity;
		private int dateactivity;
		private int partactivity;
		
		public int getDateactivity() {
			return dateactivity;
		}
		public void setDateactivity(int dateactivity) {
			this.dateactivity = dateactivity;
		}
		public int getPartactivity() {
			return partactivity;
		}
		public void setPartactivity(int partactivity) {
			this.partactivity = partactivity;
		}
		public int getActivity() {
			return activity;
		}
		public void setActivity(int activity) {
			this.activity = activity;
		}
		public int getFriend() {
			return friend;
		}
		public void setFriend(int friend) {
			this.friend = friend;
		}
		public int getSystem() {
			return system;
		}
		public void setSystem(int system) {
			this.system = system;
		}
	}
	
}
