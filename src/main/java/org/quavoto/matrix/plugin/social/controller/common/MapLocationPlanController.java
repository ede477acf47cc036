/*
 * Relays a shared address-selection notification to a listener. onCreate builds a DataSetObserver
 * and registers it with ObservableManager under MES_SELECT_MY_ADD_OK_2, and each onChanged on that
 * observer calls the listener's onGetActAddress. onDestroy unregisters the same observer and drops
 * both references, so onCreate must run before onDestroy.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import android.database.DataSetObserver;

import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;

public class MapLocationPlanController extends SController {

	public static final String TAG = "MapLocationPlanController ";
	
	private IMapLocationPlanController mListener = null;
	private DataSetObserver mNotifyGetAddress = null;

	public MapLocationPlanController(IMapLocationPlanController listener) {
		mListener = listener;
	}

	@Override
	public void onCreate() {
		mNotifyGetAddress = new DataSetObserver() {
			@Override
			public void onChanged() {
				if (null != mListener) {
					mListener.onGetActAddress();
				}
			}
		};
		
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_2, mNotifyGetAddress);
	}

	@Override
	public void onDestroy() {
		// Unregistering has to happen before the field is nulled, because the same observer
		// instance is what ObservableManager is given to remove.
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_2, mNotifyGetAddress);
		mListener = null;
		mNotifyGetAddress = null;
	}
	
	public interface IMapLocationPlanController {
		public void onGetActAddress();
	}
}
