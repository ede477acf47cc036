/*
 * Holds a list of SysNotify beans in the notifies field. The getter returns that same list, so a
 * caller's changes reach this response, and the field is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;

/**
 * Official notices.
 */
public class GetSysNotifyResponse extends BeanResponse {
	private ArrayList<SysNotify> notifies;

	public ArrayList<SysNotify> getNotifies() {
		return notifies;
	}

	public void setNotifies(ArrayList<SysNotify> notifies) {
		this.notifies = notifies;
	}
}
