/*
 * Request message tagged with the action getcollectactivitylist; beyond what SessionRequest holds,
 * it carries only a paging offset, which reads as 0 when never set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getcollectactivitylist")
public class ActCanGetMoneyListRequest extends SessionRequest {
	private int pageStart;

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	
}
