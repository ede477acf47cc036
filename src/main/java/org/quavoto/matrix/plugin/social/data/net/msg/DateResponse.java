/*
 * Response listing Activitylist beans; activitylist is null until setActivitylist is called, so
 * callers see null, not an empty list, when nothing was set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;

/**
 * 约会回应
 * 
 */
public class DateResponse extends BeanResponse {
	private ArrayList<Activitylist> activitylist;

	public ArrayList<Activitylist> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<Activitylist> activitylist) {
		this.activitylist = activitylist;
	}
}
