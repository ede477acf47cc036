/*
 * Request tagged addktvfavor whose contents are an untyped key-value map.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="addktvfavor")
public class AddKtvFavorRequest extends SessionRequest {
	/**
	 * Created empty so callers can put entries right away; after setInput(null), getInput returns
	 * null.
	 */
	private Map<Object,Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
