/*
 * Request tagged with the getktvmanlist action that carries a free-form input map, which starts as
 * an empty HashMap so getInput returns a usable map unless setInput replaces it.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getktvmanlist")
public class GetKtvManagerListRequest extends SessionRequest {
	
	private Map<Object, Object> input = new HashMap<Object, Object>();

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
