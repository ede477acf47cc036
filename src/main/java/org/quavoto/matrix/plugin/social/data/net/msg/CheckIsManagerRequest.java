/*
 * Request under action checkismanager with a map input that starts empty; entries added through
 * getInput go into that same map object.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 检查是否是KTV管理人员
 * 
 */
@MessageAnnotation(action = "checkismanager")
public class CheckIsManagerRequest extends SessionRequest {
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}
}
