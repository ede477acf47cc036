/*
 * Response that holds a single Ktv, which is null until setKtv runs.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public class GetKtvInfoResponse extends BeanResponse{

	private Ktv ktv;

	public Ktv getKtv() {
		return ktv;
	}

	public void setKtv(Ktv ktv) {
		this.ktv = ktv;
	}
}
