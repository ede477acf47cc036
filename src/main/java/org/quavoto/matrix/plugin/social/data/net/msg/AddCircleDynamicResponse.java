/*
 * Response that carries a single CircleDynamic, the same type that AddCircleDynamicRequest sends.
 * It stays null until setCircleDynamic runs.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;

public class AddCircleDynamicResponse extends BeanResponse {
	private CircleDynamic circleDynamic;

	public CircleDynamic getCircleDynamic() {
		return circleDynamic;
	}

	public void setCircleDynamic(CircleDynamic circleDynamic) {
		this.circleDynamic = circleDynamic;
	}

}
