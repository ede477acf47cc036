/*
 * Request whose parameters go in an untyped map that the constructor creates empty. It names the
 * same getfollowing action as GetFollowingRequest, so both classes are tagged with one action.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getfollowing")
public class GetFollowingMeRequest extends SessionRequest {

	/*
	 * 0	pstart	INT（4）	x	页开始值[0,1,…]
1	psize	INT（4）	x	页大小 >0
	 */
	private Map<Object, Object> input;

	public GetFollowingMeRequest() {
		this.input = new HashMap<Object, Object>();
	}

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
