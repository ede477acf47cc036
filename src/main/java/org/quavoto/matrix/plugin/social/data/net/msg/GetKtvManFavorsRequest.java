/*
 * Request tagged with action getktvmanfavors that adds a ktvId, an isOwner flag and a manager sky
 * id to the paging fields of SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getktvmanfavors")
public class GetKtvManFavorsRequest extends SessionPageRequest {

	private int ktvId;
	/**
	 * A plain int with no range check, so any value set is stored as given; it reads 0 when unset.
	 */
	private int isOwner;
	private long managerSkyId;
	
	public long getManagerSkyId() {
		return managerSkyId;
	}

	public void setManagerSkyId(long managerSkyId) {
		this.managerSkyId = managerSkyId;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}
}
