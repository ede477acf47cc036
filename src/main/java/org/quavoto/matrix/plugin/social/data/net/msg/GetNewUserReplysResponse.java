/*
 * Response holding a list of UserDynamicReply entries together with a separate int total.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;

public class GetNewUserReplysResponse extends BeanResponse {

	private ArrayList<UserDynamicReply> userDynamicReplys;
	/**
	 * The total is set independently of userDynamicReplys, so it may differ from the list's size.
	 */
	private int total;

	public ArrayList<UserDynamicReply> getUserDynamicReplys() {
		return userDynamicReplys;
	}

	public void setUserDynamicReplys(ArrayList<UserDynamicReply> userDynamicReplys) {
		this.userDynamicReplys = userDynamicReplys;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
