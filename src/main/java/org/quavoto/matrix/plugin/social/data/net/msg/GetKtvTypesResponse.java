/*
 * Response bean holding a list of KtvType entries; the ktvTypes field has no initializer, so it is
 * null until setKtvTypes runs.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;

public class GetKtvTypesResponse extends BeanResponse {

	private ArrayList<KtvType> ktvTypes;

	public ArrayList<KtvType> getKtvTypes() {
		return ktvTypes;
	}

	public void setKtvTypes(ArrayList<KtvType> ktvTypes) {
		this.ktvTypes = ktvTypes;
	}

}
