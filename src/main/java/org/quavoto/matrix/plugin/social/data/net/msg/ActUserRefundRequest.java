/*
 * Request tagged useractivityrefund whose activity id sits inside a nested InPut object instead of
 * directly on the request.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="useractivityrefund")
public class ActUserRefundRequest extends SessionRequest {
	private InPut input=null;
	
	public static class InPut{
		private long activityid;
		

		public long getActivityid() {
			return activityid;
		}

		public void setActivityid(long activityid) {
			this.activityid = activityid;
		}
		
	}

	/**
	 * Creates an empty InPut on first access, so getInput().setActivityid(...) works without
	 * calling setInput. After setInput(null), the next call makes a fresh InPut.
	 */
	public InPut getInput() {
		if(input==null)
		{
			input=new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

}
