// Stand-in for the IM plugin's query callback.
package org.quavoto.matrix.plugin.imsg.cb;

import org.quavoto.matrix.plugin.imsg.manager.EventCode;

public abstract class MyResultCallback<T> {
	public abstract void onResult(boolean ok, T data, EventCode.MyErrorCode err);
}
