/*
 * Response bean extending BeanResponse that returns a curtime string, an int total and a list of
 * Message_newSingle entries.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;

public class Message_newResponse extends BeanResponse {

	 private String   curtime;
	  /**
	   * total is stored independently of messagelist. Nothing here keeps it equal to the list
	   * size, and it reads 0 when unset.
	   */
	  private  int total;
	 private  ArrayList<Message_newSingle>   messagelist;

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Returns null when no list was set.
	 */
	public ArrayList<Message_newSingle> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(ArrayList<Message_newSingle> messagelist) {
		this.messagelist = messagelist;
	}
	 
	
}
