/*
 * Request tagged getusercommentlist whose InPut holds toskyid, pageStart and evaluation. Because
 * getInput creates the InPut on first access, callers can chain getInput().setX(...) without a
 * null check.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getusercommentlist")
public class GetPersonEvaluateListRequest extends SessionRequest {

	private InPut input;

	/**
	 * Any null input, including one passed to setInput, is replaced with a fresh InPut on the next
	 * read.
	 */
	public InPut getInput() {
		if(input == null){
			input = new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	/**
	 * toskyid is a long, while pageStart and evaluation are ints; all three start at 0 until set.
	 */
	public static class InPut{
		private long toskyid;
		private int pageStart;
		private int evaluation;
		public long getToskyid() {
			return toskyid;
		}
		public void setToskyid(long toskyid) {
			this.toskyid = toskyid;
		}
		public int getPageStart() {
			return pageStart;
		}
		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}
		public int getEvaluation() {
			return evaluation;
		}
		public void setEvaluation(int evaluation) {
			this.evaluation = evaluation;
		}
	}

}
