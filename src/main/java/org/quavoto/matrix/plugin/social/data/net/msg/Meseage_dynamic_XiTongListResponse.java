/*
 * Response bean extending BeanResponse holding a curtime string and a list of
 * Message_dynamic_XiTong items, both plain fields with no checks in their accessors.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;

public class Meseage_dynamic_XiTongListResponse extends BeanResponse {

	 private String   curtime;
   
   private ArrayList<Message_dynamic_XiTong>  messlist;

	public String getCurtime() {
		return curtime;
	}
	

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}


	/**
	 * Returns null if setMesslist was never called, so a caller must check before iterating.
	 */
	public ArrayList<Message_dynamic_XiTong> getMesslist() {
		return messlist;
	}

	public void setMesslist(ArrayList<Message_dynamic_XiTong> messlist) {
		this.messlist = messlist;
	}
   
   
}
