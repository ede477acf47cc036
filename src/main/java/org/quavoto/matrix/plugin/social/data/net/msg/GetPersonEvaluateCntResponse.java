/*
 * Response whose comment field holds one OutPut with three int counts, good, middle and poor, plus
 * a float comevaluation.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetPersonEvaluateCntResponse extends BeanResponse {

	private OutPut comment;

	public OutPut getComment() {
		return comment;
	}

	public void setComment(OutPut comment) {
		this.comment = comment;
	}

	/**
	 * The three counts and comevaluation are stored independently; comevaluation is not derived
	 * from good, middle and poor. All four read as 0 until set.
	 */
	public static class OutPut{
		private int good;
		private int middle;
		private int poor;
		private float comevaluation;

		public float getComevaluation() {
			return comevaluation;
		}

		public void setComevaluation(float comevaluation) {
			this.comevaluation = comevaluation;
		}

		public int getGood() {
			return good;
		}

		public void setGood(int good) {
			this.good = good;
		}

		public int getMiddle() {
			return middle;
		}

		public void setMiddle(int middle) {
			this.middle = middle;
		}

		public int getPoor() {
			return poor;
		}

		public void setPoor(int poor) {
			this.poor = poor;
		}

	}
}
