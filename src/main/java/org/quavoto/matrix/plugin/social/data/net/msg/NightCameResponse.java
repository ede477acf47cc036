/*
 * Response bean extending BeanResponse holding only a list of SignList entries, which is null
 * until setSignlist stores one.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;

public class NightCameResponse extends BeanResponse {

	/**
	 * 获取的KTV签到数组
	 */
	private ArrayList<SignList> signlist;

	public ArrayList<SignList> getSignlist() {
		return signlist;
	}

	public void setSignlist(ArrayList<SignList> signlist) {
		this.signlist = signlist;
	}
	
	
}
