/*
 * Response that holds a curtime string and a list of ActRegistered entries. Both stay null until
 * set, and the getter returns the stored list itself.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActRegistered;

public class ActRegisterListResponse extends BeanResponse {
	private String curtime;
	private ArrayList<ActRegistered> reglist;
	
	public String getCurtime() {
		return curtime;
	}
	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	public ArrayList<ActRegistered> getReglist() {
		return reglist;
	}
	public void setReglist(ArrayList<ActRegistered> reglist) {
		this.reglist = reglist;
	}
	
}
