/*
 * Request tagged addcircledynamic that wraps one CircleDynamic. AddCircleDynamicResponse uses the
 * same bean type for its payload.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;

@MessageAnnotation(action="addcircledynamic")
public class AddCircleDynamicRequest extends SessionRequest {
	private CircleDynamic circleDynamic;

	public CircleDynamic getCircleDynamic() {
		return circleDynamic;
	}

	public void setCircleDynamic(CircleDynamic circleDynamic) {
		this.circleDynamic = circleDynamic;
	}

}
