package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * maxId defaults to 0 when it is not set.
 */
@MessageAnnotation(action="getsysnotify")
public class GetSysNotifyRequest extends SessionRequest {

	private long maxId;

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}

}
