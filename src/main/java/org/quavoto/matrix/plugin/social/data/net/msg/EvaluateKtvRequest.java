/*
 * Pairs a KtvEvaluation bean with a latitude and longitude for the evaluatektv action.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;

/**
 * Sent as "evaluatektv".
 */
@MessageAnnotation(action = "evaluatektv")
public class EvaluateKtvRequest extends SessionRequest {
	/**
	 * Null until set; the bean is stored by reference, not copied.
	 */
	private KtvEvaluation ktvEvaluation;
	/**
	 * Both coordinates default to 0.0, which is itself a valid position, so an unset location
	 * cannot be told apart by its value.
	 */
	private double latitude;
	private double longitude;

	public KtvEvaluation getKtvEvaluation() {
		return ktvEvaluation;
	}

	public void setKtvEvaluation(KtvEvaluation ktvEvaluation) {
		this.ktvEvaluation = ktvEvaluation;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
