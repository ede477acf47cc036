/*
 * Returns one Activity bean together with an int count as a BeanResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activity;

/**
 * A venue's current activity and how many it has.
 */
public class NightActivityResponse extends BeanResponse {
	/**
	 * An int, so it reads 0 when never set, while activity reads null.
	 */
	private int num;
	private Activity activity;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
