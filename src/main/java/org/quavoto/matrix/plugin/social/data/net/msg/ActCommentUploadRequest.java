/*
 * Request tagged insertactivitycomment that carries comment text for one activity, plus a parent
 * id, a parent skyid and a parentName.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="insertactivitycomment")
public class ActCommentUploadRequest extends SessionRequest {
	private long activityid;
	/**
	 * Long ids read as 0 when never set, so a caller that skips the parent fields sends 0 for
	 * both.
	 */
	private long parentid;
	/**
	 * No length or null check is made here; the setter stores whatever string it is given.
	 */
	private String content;
	private long parentskyid;
	private String parentName;
	
	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}
	public long getParentid() {
		return parentid;
	}
	public void setParentid(long parentid) {
		this.parentid = parentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getParentskyid() {
		return parentskyid;
	}
	public void setParentskyid(long parentskyid) {
		this.parentskyid = parentskyid;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

}
