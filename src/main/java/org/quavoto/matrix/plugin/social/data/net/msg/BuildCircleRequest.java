/*
 * Carries one Circle bean as the body of a buildcircle request; everything else comes from the
 * SessionRequest superclass.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;

/**
 * Sent as "buildcircle".
 */
@MessageAnnotation(action = "buildcircle")
public class BuildCircleRequest extends SessionRequest {
	/**
	 * Holds null until setCircle is called; the reference is stored as given, so later edits to
	 * that Circle show through here.
	 */
	private Circle circle;

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}
}
