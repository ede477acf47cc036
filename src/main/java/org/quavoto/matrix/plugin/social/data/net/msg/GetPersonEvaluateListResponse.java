/*
 * Returns evaluations as OutPut rows in commentList. Each row has a nickname, a head url, a sex
 * code, an int evaluation, a double comevaluation, text content, a content url and a creation time
 * string. The list is returned by reference, so callers share it with this response.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Evaluations a user received.
 */
public class GetPersonEvaluateListResponse extends BeanResponse {
	private ArrayList<OutPut> commentList;

	public ArrayList<OutPut> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<OutPut> commentList) {
		this.commentList = commentList;
	}

	/**
	 * This row type is nested here and is unrelated to the OutPut classes of other responses,
	 * despite the shared name.
	 */
	public static class OutPut {
		private String nickname;
		private String headurl;
		private int sex;
		/**
		 * An int score, whereas comevaluation below is a double; putting 4.5 into evaluation needs
		 * a cast and truncates it to 4.
		 */
		private int evaluation;
		private double comevaluation;
		private String content;
		private String contenturl;
		/**
		 * The creation time stays as text and is never parsed here.
		 */
		private String createtime;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getEvaluation() {
			return evaluation;
		}

		public void setEvaluation(int evaluation) {
			this.evaluation = evaluation;
		}

		public double getComevaluation() {
			return comevaluation;
		}

		public void setComevaluation(double comevaluation) {
			this.comevaluation = comevaluation;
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

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
	}
}
