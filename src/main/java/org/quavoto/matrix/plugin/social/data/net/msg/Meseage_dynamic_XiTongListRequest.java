/*
 * Request bean tagged with action selectactivitysysmess that adds one int, activitynum, to the
 * skyId and session inherited from SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "selectactivitysysmess")
public class Meseage_dynamic_XiTongListRequest extends SessionRequest {
    
	/**
	 * 页码数
	 */
	private  int activitynum;

	public int getActivitynum() {
		return activitynum;
	}

	public void setActivitynum(int activitynum) {
		this.activitynum = activitynum;
	}
	
}
