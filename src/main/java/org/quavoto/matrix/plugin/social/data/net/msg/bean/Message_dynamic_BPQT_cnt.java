/*
 * Carries four integer counters as a plain bean with pass-through accessors; each reads 0 until
 * set, and nothing here sums them or rejects negative values.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class Message_dynamic_BPQT_cnt {
	private int regcount;
	private int commcount;
	private int signcount;
	private int syscount;
	public int getRegcount() {
		return regcount;
	}
	public void setRegcount(int regcount) {
		this.regcount = regcount;
	}
	public int getCommcount() {
		return commcount;
	}
	public void setCommcount(int commcount) {
		this.commcount = commcount;
	}
	public int getSigncount() {
		return signcount;
	}
	public void setSigncount(int signcount) {
		this.signcount = signcount;
	}
	public int getSyscount() {
		return syscount;
	}
	public void setSyscount(int syscount) {
		this.syscount = syscount;
	}
}
