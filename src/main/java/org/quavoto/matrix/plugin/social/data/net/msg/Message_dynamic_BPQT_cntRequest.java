/*
 * Request bean tagged with action selectactivitymesscount. Besides the inherited skyId and
 * session, it carries only activitynum, an int that defaults to 0 when unset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "selectactivitymesscount")
public class Message_dynamic_BPQT_cntRequest extends SessionRequest {

	/**
	 * 消息条数
	 */
   private int  activitynum;

public int getActivitynum() {
	return activitynum;
}

public void setActivitynum(int activitynum) {
	this.activitynum = activitynum;
}
   
   
}
