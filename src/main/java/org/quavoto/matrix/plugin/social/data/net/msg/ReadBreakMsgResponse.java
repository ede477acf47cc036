/*
 * Response bean extending BeanResponse returning an int limitNum and a list of skyIds.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class ReadBreakMsgResponse extends BeanResponse {
	
	  /**
		 * 剩余条数
		 */
		private int limitNum;
		
		/**
		 * Ids are kept as strings here, whereas SessionRequest holds skyId as a long.
		 */
		private ArrayList<String> skyIds;

		public int getLimitNum() {
			return limitNum;
		}

		public void setLimitNum(int limitNum) {
			this.limitNum = limitNum;
		}

		public ArrayList<String> getSkyIds() {
			return skyIds;
		}

		public void setSkyIds(ArrayList<String> skyIds) {
			this.skyIds = skyIds;
		}
	

	
}
