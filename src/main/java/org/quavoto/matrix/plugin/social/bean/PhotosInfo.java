/*
 * Holder for a version number and a list of UserPhotoInfo. The version starts at 0 and the list
 * starts empty.
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;

public class PhotosInfo {
    
    private long ver = 0l;
    private ArrayList<UserPhotoInfo> photos = new ArrayList<UserPhotoInfo>();
    
    
    public long getVer() {
        return ver;
    }
    public void setVer(long ver) {
        this.ver = ver;
    }
    /**
     * Returns the stored list itself, so changes made by the caller alter this object. setPhotos
     * stores whatever reference it is given, including null.
     */
    public ArrayList<UserPhotoInfo> getPhotos() {
        return photos;
    }
    public void setPhotos(ArrayList<UserPhotoInfo> photos) {
        this.photos = photos;
    }

}
