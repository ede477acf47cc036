/*
 * Request tagged "updatemanintro" whose payload is a loose Object-to-Object map, so the entries
 * are not fixed by this class.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "updatemanintro")
public class EditMyInfoRequest extends SessionRequest {
	/**
	 * Begins as an empty HashMap that callers can fill through getInput(); setInput replaces it
	 * with the caller's own map, null included.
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
