/*
 * A plain pair of a sequence id and a skyId, both longs, with accessors and no logic of its own.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class UserTuple {

	private long seqId;

	private long skyId;

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}
}
