/*
 * Request tagged "deletektvfavor" whose payload is an open Map of keys to values rather than typed
 * fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "deletektvfavor")
public class DeleteKtvFavorRequest extends SessionRequest {
	/**
	 * Starts as an empty HashMap, so callers can fill getInput() directly; setInput stores the
	 * caller's map by reference and may leave it null.
	 */
	private Map<Object, Object> input = new HashMap<Object, Object>();

	/**
	 * @return the input
	 */
	public Map<Object, Object> getInput() {
		return input;
	}

	/**
	 * @param input
	 *            the input to set
	 */
	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}
}
