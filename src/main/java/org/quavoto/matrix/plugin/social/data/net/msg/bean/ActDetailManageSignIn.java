/*
 * Extends ActDetailManageRegister with an activity id, an int type and an int signstate.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A registration row of the sign-in list; signstate 1 means signed in.
 */
public class ActDetailManageSignIn extends ActDetailManageRegister {
	private long activityid;
	private int type;
	/**
	 * Defaults to 0, so a row whose state is never set does not read as signed in.
	 */
	private int signstate;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSignstate() {
		return signstate;
	}

	public void setSignstate(int signstate) {
		this.signstate = signstate;
	}
}
