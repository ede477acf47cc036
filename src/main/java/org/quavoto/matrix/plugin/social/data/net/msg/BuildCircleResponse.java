package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply to buildcircle: the circle id.
 */
public class BuildCircleResponse extends BeanResponse {
	/**
	 * A primitive int, so an id that was never set reads as 0, not null.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
