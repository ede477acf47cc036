/*
 * Request tagged "getactivityusersum" with a nested InPut that holds one activity id, the same
 * shape as GetActF2FPayInfoRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getactivityusersum")
public class GetActUserPayCntRequest extends SessionRequest {

	private InPut input = null;

	/**
	 * Builds an empty InPut on the first call, so the activity id can be set through the getter;
	 * the same object is reused on later calls.
	 */
	public InPut getInput() {
		if (this.input == null) {
			this.input = new InPut();
		}

		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut {

		private long activityid;

		public long getActivityid() {
			return activityid;
		}

		public void setActivityid(long activityid) {
			this.activityid = activityid;
		}

	}
}
