/*
 * Response bean holding circleList, an ArrayList of OutPut entries, each with a long circleid and
 * three strings: cover, circlename and brief.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetCanBindCircleResponse extends BeanResponse {

	/**
	 * Declared as ArrayList rather than List, so setCircleList accepts only that concrete type;
	 * the field is null until set, so callers must check it before iterating.
	 */
	private ArrayList<OutPut> circleList;

	public ArrayList<OutPut> getCircleList() {
		return circleList;
	}

	public void setCircleList(ArrayList<OutPut> circleList) {
		this.circleList = circleList;
	}

	/**
	 * In each entry, the strings are null and circleid is 0 until they are set.
	 */
	public static class OutPut {

		private long circleid;
		private String cover;
		private String circlename;
		private String brief;

		public long getCircleid() {
			return circleid;
		}

		public void setCircleid(long circleid) {
			this.circleid = circleid;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getCirclename() {
			return circlename;
		}

		public void setCirclename(String circlename) {
			this.circlename = circlename;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}
	}
}
