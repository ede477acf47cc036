/*
 * Response carrying a list of Ktv entries and a long version.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public class GetKtvListResponse extends BeanResponse {

	private ArrayList<Ktv> ktvs;
	/**
	 * A primitive long, so it reads 0 when nothing set it. The list next to it stays null in that
	 * case.
	 */
	private long ver;

	public ArrayList<Ktv> getKtvs() {
		return ktvs;
	}

	public void setKtvs(ArrayList<Ktv> ktvs) {
		this.ktvs = ktvs;
	}

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
}
