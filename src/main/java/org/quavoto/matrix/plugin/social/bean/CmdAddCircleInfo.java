/*
 * Holds the values of one join command as plain fields: command number, user, room, session text
 * and a list of integers.
 */
package org.quavoto.matrix.plugin.social.bean;

import java.util.ArrayList;

/**
 * Join-rooms command serialized by PCRoomClient.
 */
public class CmdAddCircleInfo {
	private int jsoncmd;
	private int userid;
	private int roomid;
	private String session;
	/**
	 * The getter returns this same list object, so a caller that changes it changes the command
	 * too; it stays null until set.
	 */
	private ArrayList<Integer> group;

	public int getJsoncmd() {
		return jsoncmd;
	}

	public void setJsoncmd(int jsoncmd) {
		this.jsoncmd = jsoncmd;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public ArrayList<Integer> getGroup() {
		return group;
	}

	public void setGroup(ArrayList<Integer> group) {
		this.group = group;
	}
}
