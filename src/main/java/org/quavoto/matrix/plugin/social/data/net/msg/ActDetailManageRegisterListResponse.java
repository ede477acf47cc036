/*
 * Response that holds a curtime string and a list of ActDetailManageRegister entries under the
 * field name regaudit. Both stay null until their setters run.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;

public class ActDetailManageRegisterListResponse extends BeanResponse {
	private String curtime;
	/**
	 * The getter returns this list instance itself, so edits made by a caller change this
	 * response.
	 */
	private ArrayList<ActDetailManageRegister> regaudit;
	
	
	public String getCurtime() {
		return curtime;
	}
	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	public ArrayList<ActDetailManageRegister> getRegaudit() {
		return regaudit;
	}
	public void setRegaudit(ArrayList<ActDetailManageRegister> regaudit) {
		this.regaudit = regaudit;
	}
	
}
