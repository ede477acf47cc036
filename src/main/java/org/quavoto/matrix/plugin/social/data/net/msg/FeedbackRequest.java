/*
 * Sends one free-text feedback string under the feedback action; the string defaults to null and
 * gets no length or empty check here.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "feedback".
 */
@MessageAnnotation(action = "feedback")
public class FeedbackRequest extends SessionRequest {
	private String feedback;

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
