/*
 * Response bean that adds a single long ver value to what BeanResponse already carries.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class DelPhotoResponse extends BeanResponse {
	/**
	 * The field is a primitive, so it reads 0 when never set.
	 */
	private long ver;

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
}
