/*
 * Response adding a long ver field to BeanResponse; ver reads 0 until setVer assigns it.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 添加照片的回应
 * 
 */
public class AddPhotoResponse extends BeanResponse {
    
	private long ver;

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
}
