/*
 * Response listing KtvFavorList beans in outputlist; the list is null, not empty, until
 * setOutputlist assigns one, so readers check before iterating.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;

/**
 * ktv喜好列表的回应
 * 
 */
public class AllKtvFavorResponse extends BeanResponse {
	private ArrayList<KtvFavorList> outputlist;

	public ArrayList<KtvFavorList> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<KtvFavorList> outputlist) {
		this.outputlist = outputlist;
	}

}
