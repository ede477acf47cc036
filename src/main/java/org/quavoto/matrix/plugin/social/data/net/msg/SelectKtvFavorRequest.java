/*
 * Request bean tagged with action selectktvfavorlist that passes its parameters in an untyped
 * input map.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "selectktvfavorlist")
public class SelectKtvFavorRequest extends SessionRequest {

	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	/**
	 * Replaces the initial empty map; a null argument makes getInput return null.
	 */
	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
