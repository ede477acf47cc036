package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply to evaluatektv: the review id and its creation time in milliseconds.
 */
public class EvaluateKtvResponse extends BeanResponse {
	private int id;
	/**
	 * A long, unlike id, because millisecond times exceed int: 1.7e12 is far above 2147483647.
	 */
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
