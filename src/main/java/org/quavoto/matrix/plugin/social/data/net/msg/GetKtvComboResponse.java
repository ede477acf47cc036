/*
 * Response that adds one list of KtvCombo entries to BeanResponse. The list is null until setKtvs
 * runs.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;

public class GetKtvComboResponse extends BeanResponse{

	private ArrayList<KtvCombo> ktvs;
	
	public ArrayList<KtvCombo> getKtvs() {
		return ktvs;
	}

	public void setKtvs(ArrayList<KtvCombo> ktvs) {
		this.ktvs = ktvs;
	}
}
