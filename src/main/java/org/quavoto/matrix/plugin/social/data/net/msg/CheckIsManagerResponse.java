/*
 * Response whose outputlist holds CheckIsManager beans; it is null until setOutputlist runs, so an
 * unset list differs from an empty one.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CheckIsManager;

/**
 * 检查是否是KTV管理人员
 * 
 */
public class CheckIsManagerResponse extends BeanResponse {
	private ArrayList<CheckIsManager> outputlist;

	public ArrayList<CheckIsManager> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<CheckIsManager> outputlist) {
		this.outputlist = outputlist;
	}
}
