/*
 * Request tagged getusercustom whose InPut holds one int type. getInput creates the InPut on first
 * access, so it never returns null, even after setInput(null).
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getusercustom")
public class GetSysTalkSkyIdsRequest extends SessionRequest {
	
	private InPut input = null;

	public InPut getInput() {
		if(input ==null){
			input = new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut{
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
