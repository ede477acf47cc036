/*
 * Response bean that holds a list of KtvManFavor entries, extending BeanResponse and exposing the
 * list through a plain getter and setter pair.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;

public class GetKtvManFavorsResponse extends BeanResponse {

	private ArrayList<KtvManFavor> ktvManFavors;

	public ArrayList<KtvManFavor> getKtvManFavors() {
		return ktvManFavors;
	}

	public void setKtvManFavors(ArrayList<KtvManFavor> ktvManFavors) {
		this.ktvManFavors = ktvManFavors;
	}

}
