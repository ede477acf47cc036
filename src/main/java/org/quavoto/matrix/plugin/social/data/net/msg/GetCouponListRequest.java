/*
 * Request tagged with action getoverusercouponlist whose parameters sit in a nested InPut holding
 * a page start and a sort option.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getoverusercouponlist")
public class GetCouponListRequest extends SessionRequest {

	public static class InPut {
		private int pageStart;
		/**
		 * 0 从最新到旧排序
		 *  1 领取打劫 倒序排序；
		 */
		private int opt;

		public int getPageStart() {
			return pageStart;
		}

		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}

		public int getOpt() {
			return opt;
		}

		public void setOpt(int opt) {
			this.opt = opt;
		}
	}

	/**
	 * Created lazily by getInput, so callers can set fields through getInput() without building an
	 * InPut first. After setInput(null), the next getInput makes a fresh one.
	 */
	private InPut input = null;

	public InPut getInput() {
		if (input == null)
			input = new InPut();
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}

}
