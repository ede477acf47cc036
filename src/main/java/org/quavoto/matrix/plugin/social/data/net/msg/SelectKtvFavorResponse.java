/*
 * Response bean extending BeanResponse that returns its results as a list of SelectKtvFavor
 * entries in outputlist, which is null until setOutputlist stores one.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SelectKtvFavor;

public class SelectKtvFavorResponse extends BeanResponse {

	private ArrayList<SelectKtvFavor> outputlist;

	public ArrayList<SelectKtvFavor> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<SelectKtvFavor> outputlist) {
		this.outputlist = outputlist;
	}
	
	
}
