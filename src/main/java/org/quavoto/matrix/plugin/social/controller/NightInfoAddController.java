/*
 * Sends a new venue registration to the server and relays map-address selection events to a
 * listener. ktvReg builds a KtvRegRequest from the stored sky id and session, then reports the
 * 200-based outcome through onKtvReg, or calls onNetFailed on transport failure. onCreate
 * registers an observer for the map-selection notification, and onDestroy unregisters it and drops
 * the listener. The two must therefore be called as a pair, and onGetActAddress can fire only
 * between them.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvRegRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvRegResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class NightInfoAddController extends SController {
	public interface INightInfoAddControllerListener {
		void onGetActAddress();

		void onKtvReg(boolean bSuccess, String err);

		void onNetFailed();
	}

	private INightInfoAddControllerListener listener = null;
	/**
	 * Created in onCreate and kept so the same instance can be passed to unRegisterObserver in
	 * onDestroy.
	 */
	private DataSetObserver mNotifyGetAddress = null;

	public NightInfoAddController(INightInfoAddControllerListener listener) {
		super();
		this.listener = listener;
	}

	public void ktvReg(Ktv ktv) {
		KtvRegRequest request = new KtvRegRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtv(ktv);

		NetManager nt = NetManager.i();
		nt.postMsgWithAsync(request, new NRL<KtvRegResponse>(
				KtvRegResponse.class) {

			@Override
			public void onReceive(KtvRegResponse response) {
				if (listener != null)
					listener.onKtvReg(response.getRespCode() == 200,
							SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}

		});
	}

	@Override
	public void onCreate() {

		mNotifyGetAddress = new DataSetObserver() {

			@Override
			public void onChanged() {
				if (listener != null)
					listener.onGetActAddress();
			}
		};
		ObservableManager.i().registerObserver(
				ObservableManager.ObservableName.MES_CRATE_NIGHTPLACE_SELECT_MAP_OK,
				mNotifyGetAddress);
	}

	@Override
	public void onDestroy() {
		// 移除通知
		ObservableManager.i().unRegisterObserver(
				ObservableManager.ObservableName.MES_CRATE_NIGHTPLACE_SELECT_MAP_OK,
				mNotifyGetAddress);
		// With the listener cleared, a registration response that arrives after destroy is
		// ignored, because both callbacks check for null.
		listener = null;
		mNotifyGetAddress = null;
	}
}
