/*
 * Request bean tagged with action getnewmessagehead that carries three long ids, frmaxId, sysmaxId
 * and repmaxId, on top of the inherited skyId and session.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getnewmessagehead")
public class Message_newRequest extends SessionRequest {
	
    
    /**
     * All three ids are primitives, so any id left unset is sent as 0 rather than being absent.
     */
    private  long frmaxId;

	private long sysmaxId;

	private long  repmaxId;
	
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
