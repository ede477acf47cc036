/*
 * Adds the id of the activity to delete to what SessionRequest carries.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "deleteactivity".
 */
@MessageAnnotation(action = "deleteactivity")
public class ActDetailManageDeleteActRequest extends SessionRequest {
	private long activityid;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}
}
