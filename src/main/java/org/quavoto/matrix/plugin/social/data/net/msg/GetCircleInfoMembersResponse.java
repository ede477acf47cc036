/*
 * Holds the member list as UserInfo beans. The getter hands back the stored ArrayList itself, so
 * changes made by a caller alter this response. The field stays null if it is never set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 * Circle members, owner first.
 */
public class GetCircleInfoMembersResponse extends BeanResponse {
	private ArrayList<UserInfo> members;

	public ArrayList<UserInfo> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<UserInfo> members) {
		this.members = members;
	}
}
