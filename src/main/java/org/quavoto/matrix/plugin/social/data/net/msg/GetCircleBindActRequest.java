/*
 * Request tagged "getactivitybycircle" whose nested InPut carries a long circleid and an int
 * pageStart.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getactivitybycircle")
public class GetCircleBindActRequest extends SessionRequest {

	private InPut input;
	
	/**
	 * Lazily creates the InPut, so getInput() is never null and setters can be chained on it; the
	 * field starts null because it has no initializer.
	 */
	public InPut getInput() {
		if(this.input == null){
			this.input = new InPut();
		}
		return input;
	}
	public void setInput(InPut input) {
		this.input = input;
	}


	public static class InPut{
		private long circleid;
		private int pageStart;
		public long getCircleid() {
			return circleid;
		}
		public void setCircleid(long circleid) {
			this.circleid = circleid;
		}
		public int getPageStart() {
			return pageStart;
		}
		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}
		
		
	}
}
