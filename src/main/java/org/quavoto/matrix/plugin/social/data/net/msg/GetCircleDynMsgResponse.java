/*
 * Response that adds one list of CircleDynMsg entries to BeanResponse. The list is null until
 * setMsgs stores one, and getMsgs returns that same list.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;

public class GetCircleDynMsgResponse extends BeanResponse{
	
	private ArrayList<CircleDynMsg> msgs;
	
	public ArrayList<CircleDynMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(ArrayList<CircleDynMsg> msgs) {
		this.msgs = msgs;
	}

}
