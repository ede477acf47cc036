/*
 * Response that carries a page of ActComment entries together with a curtime string.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;

public class ActCommentListResponse extends BeanResponse {
	/**
	 * Held as a String, so no parsing or format check happens here.
	 */
	private String curtime;
	/**
	 * Null until setCommentlist runs; the getter hands back the stored list itself.
	 */
	private ArrayList<ActComment> commentlist;
	
	public String getCurtime() {
		return curtime;
	}
	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	public ArrayList<ActComment> getCommentlist() {
		return commentlist;
	}
	public void setCommentlist(ArrayList<ActComment> commentlist) {
		this.commentlist = commentlist;
	}
	
}
