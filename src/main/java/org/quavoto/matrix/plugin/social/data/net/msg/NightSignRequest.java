/*
 * Request bean tagged with action addktvsign. Its parameters go in an untyped map that starts
 * empty, and setInput swaps in whatever map it is given, null included.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "addktvsign")
public class NightSignRequest extends SessionRequest {

	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
