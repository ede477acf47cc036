// Stand-in for the host program's payment feature.
package org.quavoto.matrix.plugin.api;

import android.app.Activity;

import com.kud.pay.Constance;
import com.kud.pay.PayOrderInfo;
import com.kud.pay.PayPluginListener;

public interface IPay {

	void startPay(Activity activity, PayOrderInfo info, PayPluginListener listener, Constance.PAY_TYPE type);

	void initAppData(Object appData);
}
