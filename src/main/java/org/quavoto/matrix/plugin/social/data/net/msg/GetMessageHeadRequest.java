/*
 * Request tagged getnewheadmessage with the same three long cursors as the count request,
 * sysmaxId, frmaxId and repmaxId, each defaulting to 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getnewheadmessage")
public class GetMessageHeadRequest extends SessionRequest {
	
	/**
	 * Field order here differs from the count request, but the accessors read and write the same
	 * three names.
	 */
	private long sysmaxId;
	private long frmaxId;
	private long repmaxId;

	public long getFrmaxId() {
		return frmaxId;
	}

	public void setFrmaxId(long frmaxId) {
		this.frmaxId = frmaxId;
	}

	public long getSysmaxId() {
		return sysmaxId;
	}

	public void setSysmaxId(long sysmaxId) {
		this.sysmaxId = sysmaxId;
	}

	public long getRepmaxId() {
		return repmaxId;
	}

	public void setRepmaxId(long repmaxId) {
		this.repmaxId = repmaxId;
	}

}
