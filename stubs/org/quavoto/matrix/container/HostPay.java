// Stand-in for the host program's IPay: hands the order to the payment plugin stand-in (unpaid unless a test set it paid).
package org.quavoto.matrix.container;

import android.app.Activity;

import com.kud.pay.Constance;
import com.kud.pay.PayOrderInfo;
import com.kud.pay.PayPluginListener;
import com.kud.pay.PayStandIn;

import org.quavoto.matrix.plugin.api.IPay;

public class HostPay implements IPay {

	@Override
	public void startPay(Activity activity, PayOrderInfo info, PayPluginListener listener, Constance.PAY_TYPE type) {
		PayStandIn.pay(activity, info, listener);
	}

	@Override
	public void initAppData(Object appData) {
	}
}
