/*
 * Response bean extending BeanResponse that wraps one KtvInfo object in the ktv field, null until
 * setKtv is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;

public class NightDetailsResponse extends BeanResponse {

	
	private KtvInfo  ktv;

	public KtvInfo getKtv() {
		return ktv;
	}

	public void setKtv(KtvInfo ktv) {
		this.ktv = ktv;
	}

	
}
