/*
 * Carries the server's reply to activity creation: the new activity's id and name, on top of what
 * BeanResponse holds.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply to creating an activity.
 */
public class ActCreateUploadResponse extends BeanResponse {
	/**
	 * Defaults to 0 when the reply has no id.
	 */
	private long activityid;
	private String activityname;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
}
