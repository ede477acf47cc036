/*
 * Request tagged with action getfollowing whose current parameter is a nested INPUT holding a page
 * start. The ver and minId fields are marked deprecated.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getfollowing")
public class GetFollowingRequest extends SessionRequest {

	/**
	 * Not created lazily as the coupon requests do it, so getInput returns null until setInput is
	 * called.
	 */
	private INPUT input;
	@Deprecated
	private long ver;
	@Deprecated
	private long minId;

	public INPUT getInput() {
		return input;
	}

	public void setInput(INPUT input) {
		this.input = input;
	}

	@Deprecated
	public long getVer() {
		return ver;
	}
	@Deprecated
	public void setVer(long ver) {
		this.ver = ver;
	}
	@Deprecated
	public long getMinId() {
		return minId;
	}
	@Deprecated
	public void setMinId(long minId) {
		this.minId = minId;
	}

	public static class INPUT {
		private int pageStart;

		public int getPageStart() {
			return pageStart;
		}

		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}

	}

}
