/*
 * Response bean with two long values, ver and seqId, beyond the BeanResponse fields; both read 0
 * until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class FollowKtvResponse extends BeanResponse {
	private long ver;
	private long seqId;

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}
}
