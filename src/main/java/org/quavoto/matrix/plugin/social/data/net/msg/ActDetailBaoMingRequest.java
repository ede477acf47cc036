/*
 * Request tagged addactivityreg that pairs an activity id with a promoter skyid and a start time
 * string. ActDetailBaoMingCancelRequest carries the same ids under deleteactivityreg.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="addactivityreg")
public class ActDetailBaoMingRequest extends SessionRequest {
	private long activityid;	// 活动ID
	private long promoterskyid;	// 报名者ID
	/**
	 * Stored as a plain string; no format is checked when it is set.
	 */
	private String starttime;	// 报名时间
	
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
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
}
