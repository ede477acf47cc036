/*
 * A serializable pair of an int type code and a medal photo string, with plain getters and
 * setters.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.io.Serializable;

public class CommitKtvFavor implements Serializable{
	private int ktvtype;
	private String medalphoto;
	public int getKtvtype() {
		return ktvtype;
	}
	public void setKtvtype(int ktvtype) {
		this.ktvtype = ktvtype;
	}
	public String getMedalphoto() {
		return medalphoto;
	}
	public void setMedalphoto(String medalphoto) {
		this.medalphoto = medalphoto;
	} 
	
}
