/*
 * Callback for NetManager requests: responseType picks the class the reply is parsed into, then
 * onReceive or onNetFailed runs.
 */
package org.quavoto.matrix.plugin.social.data.net;

public abstract class NRL<T> {

	public Class<T> responseType = null;

	public NRL(Class<T> type) {
		responseType = type;
	}

	public abstract void onNetFailed();

	public abstract void onReceive(T response);

}
