// Stand-in for the host program's push broadcast hub.
package org.quavoto.matrix.container.common.feature;

import android.content.Context;
import android.content.Intent;

public interface IReceiverObservable {

	void registerObserver(IReceiverObserver observer);

	interface IReceiverObserver {
		void onReceive(Context context, Intent intent);
	}
}
