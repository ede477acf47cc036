/*
 * Response bean extending BeanResponse that returns a single Gift object, stored under the name
 * ktvMedal and null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Gift;

public class SendKtvMedalResponse extends BeanResponse {

	private  Gift  ktvMedal;

	public Gift getKtvMedal() {
		return ktvMedal;
	}

	public void setKtvMedal(Gift ktvMedal) {
		this.ktvMedal = ktvMedal;
	}

	 
}
