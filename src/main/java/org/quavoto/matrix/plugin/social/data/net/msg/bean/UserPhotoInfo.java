/*
 * Pairs a photo url with its long createTime; ManagerPhotoAdapter reads only the url.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A photo of a user's album.
 */
public class UserPhotoInfo {
	private String url;
	private long createTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
