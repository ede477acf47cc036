/*
 * Request tagged getusercommentcount whose only payload is an InPut holding a long toskyid.
 * getInput creates the InPut lazily, so it never returns null, even after setInput(null).
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getusercommentcount")
public class GetPersonEvaluateCntRequest extends SessionRequest {

	private InPut input = null;

	public InPut getInput() {
		if(input == null){
			input = new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut{
		private long toskyid;

		public long getToskyid() {
			return toskyid;
		}

		public void setToskyid(long toskyid) {
			this.toskyid = toskyid;
		}

	}
}
