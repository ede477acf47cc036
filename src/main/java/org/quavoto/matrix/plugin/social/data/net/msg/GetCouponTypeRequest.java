/*
 * Request tagged with action getcouponinfo whose nested InPut carries a single type. The TYPE_
 * constants list the values named for that type.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getcouponinfo")
public class GetCouponTypeRequest extends SessionRequest{
	/** 注册类型 */
	public static final int TYPE_ZHUCE = 1;
	/** 邀请类型 */
	public static final int TYPE_YAOQING = 2;
	/** 扫码 类型*/
	public static final int TYPE_SAOMA = 3;
	/** 官方派发 类型*/
	public static final int TYPE_GUANFANG = 4;
	/** 被邀请 类型*/
	public static final int TYPE_YQREG_SUCC = 5;
	/** 可用卷列表 */
	public static final int TYPE_CAN_COUPON_LIST = 11;
	/** 全部卷列表 */
	public static final int TYPE_ALL_LIST = 20;

	public static class InPut{
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
	/**
	 * Left null until first read, when getInput creates an InPut on demand. If setType is never
	 * called, that InPut holds type 0, which is none of the TYPE_ constants above.
	 */
	private InPut input;

	public InPut getInput() {
		if (input==null)input=new InPut();
		return input;
	}

	public void setInput(InPut input) {
		this.input = input;
	}
	
	
}
