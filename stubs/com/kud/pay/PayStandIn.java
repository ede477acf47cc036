// Stand-in for the Alipay payment plugin itself: answers "unpaid" unless a test's own call set a payment as made.
package com.kud.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayStandIn {

	private static volatile boolean paid;

	/** 仅供测试调用 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Activity a, final PayOrderInfo info, final PayPluginListener l) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onPayPlug(info, ok, ok ? "支付成功" : "未支付", "");
			}
		});
	}
}
