/*
 * Returns a list of nested Custom entries, each wrapping a single long skyid, so callers read an
 * id as getCustomList().get(i).getSkyid().
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Customer service accounts.
 */
public class GetSysTalkSkyIdsResponse extends BeanResponse {
	private ArrayList<Custom> customList;

	public ArrayList<Custom> getCustomList() {
		return customList;
	}

	public void setCustomList(ArrayList<Custom> customList) {
		this.customList = customList;
	}

	/**
	 * A one-field wrapper; its id defaults to 0 when never set.
	 */
	public static class Custom {
		private long skyid;

		public long getSkyid() {
			return skyid;
		}

		public void setSkyid(long skyid) {
			this.skyid = skyid;
		}
	}
}
