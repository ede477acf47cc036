/*
 * Response that holds a curtime string, a list of ActDetailManageSignIn entries and an
 * activitystate code.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageSignIn;

public class ActDetailMangeSignInListResponse extends BeanResponse {
	private String curtime;
	/**
	 * Null until setSignlist runs; the getter returns the stored list itself.
	 */
	private ArrayList<ActDetailManageSignIn> signlist;
	/**
	 * Plain int with no values defined here; it reads as 0 when it is never set.
	 */
	private int activitystate;
	
	
	public int getActivitystate() {
		return activitystate;
	}
	public void setActivitystate(int activitystate) {
		this.activitystate = activitystate;
	}
	public String getCurtime() {
		return curtime;
	}
	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	public ArrayList<ActDetailManageSignIn> getSignlist() {
		return signlist;
	}
	public void setSignlist(ArrayList<ActDetailManageSignIn> signlist) {
		this.signlist = signlist;
	}

}
