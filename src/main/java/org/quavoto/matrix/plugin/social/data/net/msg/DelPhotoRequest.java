/*
 * Names the photo to delete by its url under the delphoto action; this class sends no other field
 * of its own.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "delphoto".
 */
@MessageAnnotation(action = "delphoto")
public class DelPhotoRequest extends SessionRequest {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
