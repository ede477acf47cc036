/*
 * Request that carries one activity number on top of whatever SessionRequest holds.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "selectactivityregmess".
 */
@MessageAnnotation(action = "selectactivityregmess")
public class Meseage_dynamic_BaoMingListRequest extends SessionRequest {
	/**
	 * Stays 0 unless setActivitynum is called.
	 */
	private int activitynum;

	public int getActivitynum() {
		return activitynum;
	}

	public void setActivitynum(int activitynum) {
		this.activitynum = activitynum;
	}
}
