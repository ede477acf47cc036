/*
 * Unlike GetCircleInfoRequest, nests its circle id and coordinates inside an InputData object held
 * in the input field, so the body sits one level deeper.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getcircleinfomembers".
 */
@MessageAnnotation(action = "getcircleinfomembers")
public class GetCircleInfoMembersRequest extends SessionRequest {
	/**
	 * Null until setInput is called; a request built without it carries no circle id at all.
	 */
	private InputData input;

	public InputData getInput() {
		return input;
	}

	public void setInput(InputData input) {
		this.input = input;
	}

	/**
	 * Same three fields as GetCircleInfoRequest: an int circle id and double coordinates, all
	 * defaulting to 0.
	 */
	public static class InputData {
		private int circleId;
		private double latitude;
		private double longitude;

		public int getCircleId() {
			return circleId;
		}

		public void setCircleId(int circleId) {
			this.circleId = circleId;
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
}
