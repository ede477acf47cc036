/*
 * Request tagged auditactivityreg that names a registration by regid, together with an activity id
 * and a regskyid.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="auditactivityreg")
public class ActDetailManageToRegisterRequest extends SessionRequest {
	/**
	 * All three ids are primitive longs, so any id left unset is sent as 0.
	 */
	private long regid;
	private long activityid;
	private long regskyid;
	
	public long getRegid() {
		return regid;
	}
	public void setRegid(long regid) {
		this.regid = regid;
	}

	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}
	public long getRegskyid() {
		return regskyid;
	}
	public void setRegskyid(long regskyid) {
		this.regskyid = regskyid;
	}
	

}
