/*
 * Reply bean for startup that extends BeanResponse with a status code, an rmdInterval value, a
 * user profile, a set of chat sky ids, a list of joined circle ids and two strings. Each getter
 * returns its field as stored, so object fields read null and int fields read 0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashSet;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class StartupResponse extends BeanResponse {
	private String teaPassword;
	private int status;
	private int rmdInterval;
	private UserInfo userInfo;
	/**
	 * Kept as a HashSet, so repeated sky ids collapse into one entry.
	 */
	private HashSet<String> chatSkyIds;
	private ArrayList<Long> joinCircles;
	private String rongtoken;
	
	
	public String getTeaPassword() {
		return teaPassword;
	}
	public void setTeaPassword(String teaPassword) {
		this.teaPassword = teaPassword;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRmdInterval() {
		return rmdInterval;
	}
	public void setRmdInterval(int rmdInterval) {
		this.rmdInterval = rmdInterval;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public HashSet<String> getChatSkyIds() {
		return chatSkyIds;
	}
	/**
	 * Stores the caller's set by reference, so later changes to that set show through
	 * getChatSkyIds.
	 */
	public void setChatSkyIds(HashSet<String> chatSkyIds) {
		this.chatSkyIds = chatSkyIds;
	}
	public ArrayList<Long> getJoinCircles() {
		return joinCircles;
	}
	/**
	 * Stores the caller's list by reference, with no copy made.
	 */
	public void setJoinCircles(ArrayList<Long> joinCircles) {
		this.joinCircles = joinCircles;
	}
	public String getRongtoken() {
		return rongtoken;
	}
	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}
	
	
}
