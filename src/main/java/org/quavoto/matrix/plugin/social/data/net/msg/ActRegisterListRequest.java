/*
 * Request tagged selectactivityreg that names one activity by id, plus a paging offset into its
 * registrations. Both fields read as 0 when never set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="selectactivityreg")
public class ActRegisterListRequest extends SessionRequest {
	private long activityid;
	private int pageStart;
	
	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

}
