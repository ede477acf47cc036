/*
 * Response that carries a list of ActDetailSingle entries for myactivitylist. The list is null
 * until set, and the getter returns that same instance.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

public class Act_myActManageResponse extends BeanResponse {
	private	ArrayList<ActDetailSingle> activitylist;

	public ArrayList<ActDetailSingle> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<ActDetailSingle> activitylist) {
		this.activitylist = activitylist;
	}

	
}
