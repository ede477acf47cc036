/*
 * Request under action getktvfavorlist whose input is a free-form map, initialised empty so
 * getInput returns a usable map until setInput replaces it.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 获取ktv喜好列表
 * 
 */
@MessageAnnotation(action = "getktvfavorlist")
public class AllKtvFavorRequest extends SessionRequest {
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
