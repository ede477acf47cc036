// Stand-in for the payment plugin API's com.kud.pay.Constance (payment types).
package com.kud.pay;

public class Constance {

	public enum PAY_TYPE {
		MPCHAT_ZHIFUBAO
	}
}
