// Stand-in for the IM plugin's store/send callback: carries the message it reports on.
package org.quavoto.matrix.plugin.imsg.cb;

import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;

public class DBResultCallback {
	public interface IDBResultCallback {
		void onResult(boolean ok, MyMessageImp msg, EventCode.MyErrorCode err);

		/** state 1 stored locally, 2 sent */
		void onActivte(int state, MyMessageImp msg);
	}

	public final MyMessageImp msg;
	public final IDBResultCallback cb;

	public DBResultCallback(MyMessageImp msg, IDBResultCallback cb) {
		this.msg = msg;
		this.cb = cb;
	}
}
