/*
 * Request under action applymanagerstatus carrying only a weiXinId string, which stays null until
 * setWeiXinId is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "applymanagerstatus")
public class ApplyManagerStatusRequest extends SessionRequest {
	private String weiXinId;

	public String getWeiXinId() {
		return weiXinId;
	}

	public void setWeiXinId(String weiXinId) {
		this.weiXinId = weiXinId;
	}
}
