// Stand-in for the host program's reply base class (respCode 200 = ok).
package org.quavoto.matrix.container.common.msg;

public class BeanResponse {

	private int respCode;

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
}
