/*
 * Request carrying an int type and a randkey string on top of SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "posttoken".
 */
@MessageAnnotation(action = "posttoken")
public class PostTokenRequest extends SessionRequest {
	/**
	 * type reads 0 and randkey reads null until they are set.
	 */
	private int type;
	private String randkey;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRandkey() {
		return randkey;
	}

	public void setRandkey(String randkey) {
		this.randkey = randkey;
	}
}
