/*
 * Response bean extending BeanResponse whose only payload is a list of Activitylist items.
 * PartResponse has the identical field, so both are read the same way.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;

public class MyActivityResponse extends BeanResponse {

	/**
	 * 活动
	 */

	private ArrayList<Activitylist> activitylist;

	public ArrayList<Activitylist> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<Activitylist> activitylist) {
		this.activitylist = activitylist;
	}
	
}
