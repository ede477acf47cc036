/*
 * Request tagged with action "updatecirclecover" that pairs an int circle id with a url string;
 * the url stays null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "updatecirclecover")
public class UpdateCircleCoverRequest extends SessionRequest {// 修改圈子封面

	private int circleId;
	private String url;
	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
