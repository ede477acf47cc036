/*
 * Request tagged deleteactivityreg that names an activity and a promoter skyid. It carries the
 * same two ids as ActDetailBaoMingRequest but no start time.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="deleteactivityreg")
public class ActDetailBaoMingCancelRequest extends SessionRequest {
	private long activityid;
	private long promoterskyid;
	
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

}
