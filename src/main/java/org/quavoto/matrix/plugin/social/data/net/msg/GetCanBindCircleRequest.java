/*
 * Request tagged "getmycreatecircle" with a single int pageStart that is 0 unless set, and no
 * other payload beyond SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getmycreatecircle")
public class GetCanBindCircleRequest extends SessionRequest {
	
	private int pageStart;

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

}
