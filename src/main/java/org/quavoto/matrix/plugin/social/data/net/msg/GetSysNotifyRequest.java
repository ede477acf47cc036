package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * minId and maxId default to 0 when they are not set.
 */
@MessageAnnotation(action="getsysnotify")
public class GetSysNotifyRequest extends SessionRequest {

	private long maxId;
	private long minId;

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

}
