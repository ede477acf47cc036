/*
 * Response holding a list of Message_newSingle entries plus curtime, kept as a String, and an int
 * total. The total is stored separately and is not computed from the list size.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;

public class GetMessageHeadResponse extends BeanResponse {
	
	private ArrayList<Message_newSingle> messagelist;
	private String curtime;
	private int total;
	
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

	public ArrayList<Message_newSingle> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(ArrayList<Message_newSingle> messagelist) {
		this.messagelist = messagelist;
	}

}
