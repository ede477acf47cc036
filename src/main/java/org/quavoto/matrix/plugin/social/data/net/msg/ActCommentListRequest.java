/*
 * Request tagged selectactivitycomment that names one activity by id, plus a paging offset into
 * its comments.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="selectactivitycomment")
public class ActCommentListRequest extends SessionRequest {
	private long activityid;
	/**
	 * Both fields are primitives and read as 0 when never set.
	 */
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
