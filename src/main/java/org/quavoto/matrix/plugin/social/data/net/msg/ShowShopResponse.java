/*
 * Reply that wraps an isshow flag in a ShowShop object held as output.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * 商城是否显示
 *
 */
public class ShowShopResponse extends BeanResponse {
	
	/**
	 * Not created lazily, so getOutput returns null until setOutput is called.
	 */
	private ShowShop output;

	public ShowShop getOutput() {
		return output;
	}

	public void setOutput(ShowShop output) {
		this.output = output;
	}

	/**
	 * Declared non-static, so building one needs an enclosing ShowShopResponse instance.
	 */
	public class ShowShop {
		private int isshow;

		public int getIsshow() {
			return isshow;
		}

		public void setIsshow(int isshow) {
			this.isshow = isshow;
		}
		

	}
}
