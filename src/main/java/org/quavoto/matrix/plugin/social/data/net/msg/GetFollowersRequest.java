/*
 * Request tagged with action getfollowers carrying a version and a minId. Both are long and read 0
 * when unset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getfollowers")
public class GetFollowersRequest extends SessionRequest {

	private long ver;
	private long minId;
	
	public long getVer() {
		return ver;
	}
	public void setVer(long ver) {
		this.ver = ver;
	}
	public long getMinId() {
		return minId;
	}
	public void setMinId(long minId) {
		this.minId = minId;
	}
	
}
