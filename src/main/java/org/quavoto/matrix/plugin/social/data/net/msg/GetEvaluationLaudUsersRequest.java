/*
 * Request tagged with action getevaluationlaudusers whose parameters travel in an untyped map. The
 * constructor creates that map empty.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getevaluationlaudusers")
public class GetEvaluationLaudUsersRequest extends SessionRequest {

	/*
	 * "input": {"objtype": 1, "objid": 100000001, "page_start": 0, "page_size":
	 * 8}
	 */
	private Map<Object, Object> input;
	
	public GetEvaluationLaudUsersRequest() {
		input = new HashMap<Object, Object>();
	}

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
