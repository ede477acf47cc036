/*
 * Response carrying a list of CircleJoinMsg entries plus an int total.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;

public class GetCircleJoinMsgResponse extends BeanResponse{

	private ArrayList<CircleJoinMsg> msgs;
	/**
	 * Set separately from msgs, so nothing ties it to msgs.size(). It reads 0 if never set.
	 */
	private int total;
	public ArrayList<CircleJoinMsg> getMsgs() {
		return msgs;
	}
	public void setMsgs(ArrayList<CircleJoinMsg> msgs) {
		this.msgs = msgs;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
