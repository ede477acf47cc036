/*
 * Shows a pull-to-refresh list of activities loaded by a controller and opens either an activity
 * detail page or a money-collection detail page for a chosen row. onCreateView inflates the
 * layout, wires the back button and list, then requests the first refresh. The controller answers
 * through mListener, which stops the progress dialog, ends the list's loading state and then
 * either builds or refreshes the adapter or shows a toast. Row taps go to the list's item click
 * listener, while the row's own control calls back through ActItemComView to mAdapterLiter, which
 * passes the activity id and cost onward.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.F2FGetMoneyController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.ActItemComView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class F2FGetMoneyFragment extends SListFragment<F2FGetMoneyController> implements View.OnClickListener,IBackPressedListener,XListView.IXListViewListener {
    
    private final static String TAG = "F2FGetMoneyFragment ";
    private View mMainView = null;
    private RelativeLayout m_rlBtnBack = null;
    private F2FGetMoneyAdapter mAdapter = null;

    /**
     * Finishes the hosting activity through ContainerHelper; the system back key and the on-screen
     * back button both end here.
     */
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view that uses this listener are
        // ignored.
        switch(v.getId()){
        case R.id.rlBtnBack:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * Both failure and result paths stop the progress dialog and call onLoad first, so the list's
     * refresh state is cleared whether or not the request succeeded.
     */
    private F2FGetMoneyController.IF2FGetMoneyController mListener = new F2FGetMoneyController.IF2FGetMoneyController(){

        @Override
        public void onRefreshList(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            F2FGetMoneyFragment.this.onLoad();
            if (result) {
                initAdapter();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            F2FGetMoneyFragment.this.onLoad();
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
        }

        @Override
        public void onLoadOver(boolean over) {
            // Stores the controller's report in the base class field m_bLoadOver.
            m_bLoadOver = over;
        }};

    @Override
    protected F2FGetMoneyController createController() {
        return new F2FGetMoneyController(mListener);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.f2fgetmoneypage, container, false);
        // Must run after mMainView is assigned, because every view lookup in initWidgets searches
        // inside it.
        initWidgets();
        return mMainView;
    }
    
    
    private void initWidgets(){
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_xList = ((XListView) mMainView.findViewById(R.id.xList));
        initXlist();
        m_rlBtnBack.setOnClickListener(this);
        // Starts loading at once, so no adapter exists until the first successful onRefreshList
        // arrives.
        reFreshList();
    }
    

    @Override
    protected void initAdapter() {
        ArrayList<ActDetailSingle> lsit = ((F2FGetMoneyController)getController()).getmShowList();
        // The first successful refresh creates the adapter and the click listener. Later refreshes
        // only call notifyDataSetChanged, so they show new data only if the controller updates the
        // same list object the adapter was built with.
        if(mAdapter == null){
            mAdapter = new F2FGetMoneyAdapter(getActivity(), lsit, mAdapterLiter);
            m_xList.setAdapter(mAdapter);
            m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LOGD("F2FGetMoneyFragment mXListView : onItemClick : arg2 = " + position);
                    // The list's first row is not a data row, so positions are shifted down by
                    // one: a tap at position 3 reads show-list index 2, and a tap at 0 becomes -1
                    // and fails the bounds check.
                    position -= 1;
                    if(position >=0 && position < ((F2FGetMoneyController)getController()).getmShowList().size()){
                        ActDetailSingle act =((F2FGetMoneyController)getController()).getmShowList().get(position);
                        if(act != null){
                            // An activity number of 2 opens ActEachdetailFragment and any other
                            // value opens PartDetailsFragment; both receive the id as a Long under
                            // "activityId".
                            if(act.getActivictynum() == 2){
                                ContainerHelper.launchFragmentToPut(getActivity(), null,
                                        ActEachdetailFragment.class, "activityId", Long.valueOf(act.getActivityid()));
                            } else{
                                ContainerHelper.launchFragmentToPut(getActivity(), null,
                                        PartDetailsFragment.class, "activityId", Long.valueOf(act.getActivityid()));
                            }
                            
                        }
                    }
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        
    }
    
    
    private F2FGetMoneyAdapter.IF2FGetMoneyAdapter mAdapterLiter = new F2FGetMoneyAdapter.IF2FGetMoneyAdapter() {

        @Override
        public void onClick(ActDetailSingle each) {
            HashMap<String, String> userInfoMap = new HashMap<String, String>();
            // Values are concatenated with an empty string because the map holds only String keys
            // and values.
            userInfoMap.put("activityid", each.getActivityid()+"");
            userInfoMap.put("activitycost", each.getActivitycost() + "");
            ContainerHelper.launchFragmentToPut(getActivity(), null,
                    F2FGetMoneyDetailFragment.class, "userInfoMap", userInfoMap);
        }
        
    };
    
    /**
     * Binds activities to view_get_money_item rows and forwards clicks on a row's inner control to
     * the IF2FGetMoneyAdapter given at construction.
     */
    public static class F2FGetMoneyAdapter extends BaseAdapter {

        private Context mContext = null;
        private LayoutInflater mInflater = null;
        private ArrayList<ActDetailSingle> mList = null;
        IF2FGetMoneyAdapter mListener = null;
        private ActItemComView mComView = null;

        public F2FGetMoneyAdapter(Context context,
                ArrayList<ActDetailSingle> list, IF2FGetMoneyAdapter listener) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = list;
            mListener = listener;
            // One ActItemComView serves every row; it fills whichever row view is passed to
            // initViewData on each call.
            mComView = new ActItemComView(context, mComViewli);
        }

        private ActItemComView.IActItemComView mComViewli = new ActItemComView.IActItemComView(){

            @Override
            public void onClick(int typeId, ActDetailSingle act) {
                // A null listener makes inner-control clicks do nothing.
                if(mListener != null){
                    mListener.onClick(act);
                }

            }};

        @Override
        public int getCount() {
            // A null list is treated as empty, so the list shows no rows instead of failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay tied to an activity when the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_get_money_item, parent, false);
                convertView.setTag(null);
            }
            ActDetailSingle actEach = mList.get(position);
            if (actEach != null) {
                // The literal flags and the zero select how ActItemComView lays out each row;
                // every row uses the same settings.
                mComView.initViewData(convertView, actEach, false, true, false, 0, true, true, true);
            }
            return convertView;
        }

        public static interface IF2FGetMoneyAdapter {
            public void onClick(ActDetailSingle each);

        }
    }

}
