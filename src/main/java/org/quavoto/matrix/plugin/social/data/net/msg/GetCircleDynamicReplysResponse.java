/*
 * Response pairing a list of CircleDynamicReply entries with a list of users. Both fields are null
 * until their setters run.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;

public class GetCircleDynamicReplysResponse extends BeanResponse{
	private ArrayList<CircleDynamicReply> circleDynamicReplys;
	/**
	 * Typed with the LovePerson class nested in GetUserDynamicReplysResponse rather than a class
	 * of its own. Any change to that nested class therefore changes what this field holds.
	 */
	private ArrayList<GetUserDynamicReplysResponse.LovePerson> laudUser;
	public ArrayList<CircleDynamicReply> getCircleDynamicReplys() {
		return circleDynamicReplys;
	}
	public void setCircleDynamicReplys(ArrayList<CircleDynamicReply> circleDynamicReplys) {
		this.circleDynamicReplys = circleDynamicReplys;
	}
	public ArrayList<GetUserDynamicReplysResponse.LovePerson> getLaudUser() {
		return laudUser;
	}
	public void setLaudUser(ArrayList<GetUserDynamicReplysResponse.LovePerson> laudUser) {
		this.laudUser = laudUser;
	}	
	
}
