/*
 * Response that adds one list of UserNotify entries to BeanResponse. The list is null until
 * setNotifies runs, and getNotifies returns the stored list.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;

public class GetFollowNotifyResponse extends BeanResponse{

	private ArrayList<UserNotify> notifies;

	public ArrayList<UserNotify> getNotifies() {
		return notifies;
	}
	
	public void setNotifies(ArrayList<UserNotify> notifies) {
		this.notifies = notifies;
	}
}
