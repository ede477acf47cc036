/*
 * Request carrying one KtvManFavor bean under the action name addktvmanfavor; the field starts
 * null and the getter returns it unchanged, with no lazy creation.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;

/**
 * 添加ktv喜好的请求
 * 
 */
@MessageAnnotation(action = "addktvmanfavor")
public class AddKtvManFavorRequest extends SessionRequest {
    private KtvManFavor ktvManFavor;
    
	public KtvManFavor getKtvManFavor() {
		return ktvManFavor;
	}
	public void setKtvManFavor(KtvManFavor ktvManFavor) {
		this.ktvManFavor = ktvManFavor;
	}
}
