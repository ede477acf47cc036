/*
 * Request message tagged with action "delktvmanfavor" that adds one int favorid to the session
 * fields from SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "delktvmanfavor")
public class DelKtvManFavorRequest extends SessionRequest {

	private int favorid;

	public int getFavorid() {
		return favorid;
	}

	public void setFavorid(int favorid) {
		this.favorid = favorid;
	}

}
