/*
 * Request under action overactivity with an input map that starts empty, so it can be sent with no
 * parameters or filled through getInput.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 检查是否还能创建活动
 * 
 */
@MessageAnnotation(action = "overactivity")
public class CheckCanCreateActRequest extends SessionRequest {
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}
}
