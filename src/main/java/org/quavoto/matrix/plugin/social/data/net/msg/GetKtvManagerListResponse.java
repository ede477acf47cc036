/*
 * Response bean holding a list of ManagerList entries in manList; the list stays null until
 * setManList is called, since no initializer is given.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ManagerList;

public class GetKtvManagerListResponse extends BeanResponse {

	private ArrayList<ManagerList> manList;

	public ArrayList<ManagerList> getManList() {
		return manList;
	}

	public void setManList(ArrayList<ManagerList> manList) {
		this.manList = manList;
	}

}
