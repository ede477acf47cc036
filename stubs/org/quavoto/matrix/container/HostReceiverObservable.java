// Stand-in for the host program's IReceiverObservable: keeps the observers and hands them the push intents it is given.
package org.quavoto.matrix.container;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.content.Intent;

import org.quavoto.matrix.container.common.feature.IReceiverObservable;

public class HostReceiverObservable implements IReceiverObservable {

	private final List<IReceiverObserver> observers = new CopyOnWriteArrayList<IReceiverObserver>();

	@Override
	public void registerObserver(IReceiverObserver observer) {
		observers.add(observer);
	}

	/** 宿主收到推送广播时调用 */
	public void deliver(Context context, Intent intent) {
		for (IReceiverObserver o : observers) {
			o.onReceive(context, intent);
		}
	}
}
