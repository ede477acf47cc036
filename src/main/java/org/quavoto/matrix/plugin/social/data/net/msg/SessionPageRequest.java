package org.quavoto.matrix.plugin.social.data.net.msg;

/**
 * Session request with a 1-based page number.
 */
public class SessionPageRequest extends SessionRequest {
	/**
	 * Defaults to 0, which is below the first page of a 1-based count, so callers must set it, for
	 * example 1 for the first page.
	 */
	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
