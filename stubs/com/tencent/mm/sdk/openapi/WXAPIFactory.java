// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: there is no WeChat app here,
// so the API reports it as not installed and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/**
	 * Every call returns false here, registerApp included, whatever the app id.
	 */
	public static IWXAPI createWXAPI(Context c, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
