// Stand-in for the payment plugin API's com.kud.pay.PayPluginListener (payment result callback).
package com.kud.pay;

public interface PayPluginListener {

	void onPayPlug(PayOrderInfo obj, boolean isSuccess, String msg, String result);
}
