/*
 * Request tagged getmessagecount that carries three long max-id cursors, frmaxId, sysmaxId and
 * repmaxId, each 0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getmessagecount")
public class GetMessageHeadCntRequest extends SessionRequest {
	
	/**
	 * The three ids are independent values with separate setters; setting one leaves the others
	 * unchanged.
	 */
	private long frmaxId;
	private long sysmaxId;
	private long repmaxId;

	public long getFrmaxId() {
		return frmaxId;
	}

	public void setFrmaxId(long frmaxId) {
		this.frmaxId = frmaxId;
	}

	public long getRepmaxId() {
		return repmaxId;
	}

	public void setRepmaxId(long repmaxId) {
		this.repmaxId = repmaxId;
	}

	public long getSysmaxId() {
		return sysmaxId;
	}

	public void setSysmaxId(long sysmaxId) {
		this.sysmaxId = sysmaxId;
	}

	
}
