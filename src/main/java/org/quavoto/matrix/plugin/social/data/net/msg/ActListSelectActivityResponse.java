/*
 * Response that carries the activity list for a selectactivity query as ActDetailSingle entries;
 * the list stays null until it is set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

public class ActListSelectActivityResponse extends BeanResponse {
	
	private ArrayList<ActDetailSingle> activitylist;

	public ArrayList<ActDetailSingle> getActivitylist() {
		return activitylist;
	}

	/**
	 * The parameter is named activity, but the setter stores the given list directly as
	 * activitylist.
	 */
	public void setActivitylist(ArrayList<ActDetailSingle> activity) {
		this.activitylist = activity;
	}

	
}
