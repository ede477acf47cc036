/*
 * Response body that adds one list of OutPut entries to BeanResponse. Each OutPut holds an id,
 * name, locale, start time, image and an end flag. Callers fill the list through setActivity and
 * read it back through getActivity.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetCircleBindActResponse extends BeanResponse{

	/**
	 * Null until setActivity is called. getActivity returns this same list, so edits made through
	 * it show up in the response.
	 */
	private ArrayList<OutPut> activity;



	public ArrayList<OutPut> getActivity() {
		return activity;
	}



	public void setActivity(ArrayList<OutPut> activity) {
		this.activity = activity;
	}



	public static class OutPut{
		private long activityid;
		private String activityname;
		private String activitylocale;
		private String starttime;
		private String activityimg;
		/**
		 * A plain int with no range check, so values other than the documented 0 and 1 are stored
		 * as given; it reads 0 when never set.
		 */
		private int    isend;

		
		
		/**
		 *  0-进行中，1-结束
		 */
		public int getIsend() {
			return isend;
		}
		/**
		 *  0-进行中，1-结束
		 */
		public void setIsend(int isend) {
			this.isend = isend;
		}
		public long getActivityid() {
			return activityid;
		}
		public void setActivityid(long activityid) {
			this.activityid = activityid;
		}
		public String getActivityname() {
			return activityname;
		}
		public void setActivityname(String activityname) {
			this.activityname = activityname;
		}
		public String getActivitylocale() {
			return activitylocale;
		}
		public void setActivitylocale(String activitylocale) {
			this.activitylocale = activitylocale;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getActivityimg() {
			return activityimg;
		}
		public void setActivityimg(String activityimg) {
			this.activityimg = activityimg;
		}
		
		
		
	}
}
