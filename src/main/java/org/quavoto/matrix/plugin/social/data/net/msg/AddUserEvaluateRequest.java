/*
 * Request under action addusercomment that sends a rating of another user through a nested InPut
 * with a target toskyid, a joinid, two scores, text content and a contenturl.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 添加别人的评论请求
 * 
 */
@MessageAnnotation(action = "addusercomment")
public class AddUserEvaluateRequest extends SessionRequest {
	private InPut input = null;

	/**
	 * Creates the InPut on first access, so this never returns null.
	 */
	public InPut getInput() {
		if (input == null) {
			input = new InPut();
		}
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

	public static class InPut {
		/**
		 * Both ids are primitives and read 0 when not set.
		 */
		private long toskyid;
		private long joinid;
		/**
		 * evaluation is an int while comevaluation is a float, so a score such as 4.5 can go only
		 * in comevaluation.
		 */
		private int evaluation;
		private float comevaluation;
		private String content;
		private String contenturl;

		public long getToskyid() {
			return toskyid;
		}

		public void setToskyid(long toskyid) {
			this.toskyid = toskyid;
		}

		public float getComevaluation() {
			return comevaluation;
		}

		public void setComevaluation(float comevaluation) {
			this.comevaluation = comevaluation;
		}

		public int getEvaluation() {
			return evaluation;
		}

		public void setEvaluation(int evaluation) {
			this.evaluation = evaluation;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getContenturl() {
			return contenturl;
		}

		public void setContenturl(String contenturl) {
			this.contenturl = contenturl;
		}

		public long getJoinid() {
			return joinid;
		}

		public void setJoinid(long joinid) {
			this.joinid = joinid;
		}
	}
}
