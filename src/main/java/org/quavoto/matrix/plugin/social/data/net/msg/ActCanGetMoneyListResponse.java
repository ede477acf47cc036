/*
 * Response that carries a list of ActDetailSingle entries. The list stays null until
 * setActivitylist runs, and the getter returns that same list instance, so callers share it.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

public class ActCanGetMoneyListResponse extends BeanResponse {
	private ArrayList<ActDetailSingle> activitylist;

	public ArrayList<ActDetailSingle> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<ActDetailSingle> activitylist) {
		this.activitylist = activitylist;
	}

	
}
