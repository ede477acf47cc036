/*
 * Request tagged getphotos that carries a userSkyId and a ver value, both longs defaulting to 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getphotos")
public class GetPhotosRequest extends SessionRequest{

	private long userSkyId;
	private long ver;
	
	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}

	public long getUserSkyId() {
		return userSkyId;
	}

	public void setUserSkyId(long userSkyId) {
		this.userSkyId = userSkyId;
	}

}
