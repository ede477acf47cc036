/*
 * Keeps a most-recent-first history of chosen addresses as one JSON string in preferences, and
 * passes an address-selection event on to a listener. The static methods read, prepend to or clear
 * that string through PrefManager on every call and keep no copy in memory. onCreate subscribes to
 * MES_SELECT_MY_ADD_OK_1 in ObservableManager and turns each notification into a call to
 * onGetActAddress. onDestroy must follow it, to unsubscribe and drop the listener.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import android.database.DataSetObserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectHistoryAddressFragment;

public class SelectHistoryAddressController extends SController {
    
    public interface ISelectHistoryAddressController
    {
    	public void onGetActAddress();
    }
    
    public ISelectHistoryAddressController mListener = null;
    private DataSetObserver mNotifyGetAddress = null;
    
    
    public SelectHistoryAddressController(ISelectHistoryAddressController listener)
    {
        this.mListener = listener;
    }
    
    /**
     * Returns null, never an empty list, in four cases: nothing is stored, the string is empty, it
     * parses to an empty array, or parsing throws.
     */
    public static ArrayList<SelectHistoryAddressFragment.SelectHisData> getHisAddList()
    {
    	ArrayList<SelectHistoryAddressFragment.SelectHisData> aList = null;
    	String hisAdd = PrefManager.instance().getHistoryAddress();
    	if(hisAdd!=null && !"".equals(hisAdd))
    	{
    		try {
    			aList = (ArrayList<SelectHistoryAddressFragment.SelectHisData>) JSON.parseArray(hisAdd, SelectHistoryAddressFragment.SelectHisData.class);
    			if(aList == null || aList.size() == 0)
    			{
    				aList = null;
    			}
			} catch (Exception e) {
				aList = null;
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"e = " + e.toString());
			}
    	}
    	return aList;
    }
    
    /**
     * Puts the address at the head of the stored history, keeping at most 80 entries.
     */
    public static void insertHisAddIntoList(SelectHistoryAddressFragment.SelectHisData data)
    {
    	// No check is made for an equal entry, so choosing the same address twice stores it twice.
    	ArrayList<SelectHistoryAddressFragment.SelectHisData> aList = getHisAddList();
    	if(aList == null)
    	{
    		aList = new ArrayList<SelectHistoryAddressFragment.SelectHisData>();
    		aList.add(data);
    	}
    	else
    	{
    		aList.add(0, data);
    		// With 80 stored entries the new one makes 81, and the oldest entry, now at index 80,
    		// is removed.
    		if(aList.size()>80){
    			aList.remove(aList.size()-1);
    		}
    	}
    	try {
    		String jsonList = JSON.toJSONString(aList);
        	PrefManager.instance().setHistoryAddress(jsonList);
		} catch (Exception e) {
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"e = " + e.toString());
		}
    }
    
    public static void deleteAllHisAddIntoList()
    {
    	try {
        	PrefManager.instance().setHistoryAddress("");
		} catch (Exception e) {
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"e = " + e.toString());
		}
    }
    
    
    /*
     * @see org.quavoto.matrix.plugin.social.controller.SController#onCreate()
     */
    @Override
    public void onCreate() {
        mNotifyGetAddress = new DataSetObserver(){

			@Override
			public void onChanged() {
				// onDestroy clears mListener, so a notification that arrives after it is ignored.
				if(mListener!= null)
        		{
        			mListener.onGetActAddress();
        		}
			}
        	
        };
        ObservableManager.i().registerObserver(
        		ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_1, 
        		mNotifyGetAddress);
    }

    
    /*
     * @see org.quavoto.matrix.plugin.social.controller.SController#onDestroy()
     */
    @Override
    public void onDestroy() {
        // DataSetObservable throws if this observer is null or not registered, so this must run
        // once after onCreate. The field is cleared only after unregistering, because the same
        // object is needed to unregister.
        ObservableManager.i().unRegisterObserver(
        		ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_1, mNotifyGetAddress);
        mListener = null;
        mNotifyGetAddress = null;
    }
}
