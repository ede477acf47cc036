/*
 * Response holding a list of UserPhotoInfo entries together with a long ver, which is stored
 * independently of the photos list.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;

public class GetPhotosResponse extends BeanResponse {

	private ArrayList<UserPhotoInfo> photos;
	private long ver;

	public ArrayList<UserPhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<UserPhotoInfo> photos) {
		this.photos = photos;
	}

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
	
}
