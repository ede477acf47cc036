/*
 * Request under action commitktvfavor with an initially empty map input; callers add entries via
 * getInput or replace the map with setInput.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * KTV喜好提交
 * 
 */
@MessageAnnotation(action = "commitktvfavor")
public class CommitKtvFavorRequest extends SessionRequest {
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
