/*
 * Response bean holding a list of PartyExplain entries in outputlist, which stays null until
 * setOutputlist is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.PartyExplain;

public class GetPartyExplainListResponse extends BeanResponse {

	private ArrayList<PartyExplain> outputlist;

	public ArrayList<PartyExplain> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<PartyExplain> outputlist) {
		this.outputlist = outputlist;
	}

}
