/*
 * Bean for one reply: its long id, the int id of the review it answers, a skyId and nickName, and
 * the reply text.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A reply to a venue review.
 */
public class KtvEvaluationReply {
	private long id;
	/**
	 * An int, narrower than this reply's own long id.
	 */
	private int evaluationId;
	private long skyId;
	private String nickName;
	/**
	 * Null until setContent is called.
	 */
	private String content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(int evaluationId) {
		this.evaluationId = evaluationId;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
