/*
 * Shows the registrations for one activity to its organizer and lets the organizer approve the
 * pending ones. createController reads the activity from the launching intent's "userInfoMap" and
 * builds the controller. onCreateView inflates the page, sets the title from activityType and asks
 * for the list. Controller results arrive through mListener, whose callbacks call initAdapter;
 * initAdapter points the shared list field at the controller's list and grows mImage_bs.
 * NewBMAdapter draws each row from list and mImage_bs, and tapping a pending row's status icon
 * opens a confirmation dialog whose confirm button sends the approval through the controller.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailManage_BM_Controller;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 活动管理活动报名 页
 *
 */
public class ActEachDetailManage_BM_Fragment extends SListFragment<ActEachDetailManage_BM_Controller> implements android.view.View.OnClickListener,
        IBackPressedListener{

    private static final String TAG = "ActEachDetailManage_BM_Fragment ";

    private View mMainView = null;
    
    private RelativeLayout m_rlBtnBack = null;
    private NewBMAdapter mListAdapter = null;

    /**
     * These defaults stay in place when the intent carries no readable "userInfoMap".
     * createController overwrites them one field at a time.
     */
    private long m_lActID = 0;
    private int m_iActTypeID = 0;
    private String m_czActivityName = "一起去K歌";
    private int m_iActPerson = 0;
    private int m_iTarget = 0;
    private int m_iActivityCost = 0;
    private String m_czActAddress = "皇朝花园";
    private String m_czActPicURL = "";
    private String m_czActStartTime = "2015-4-24 12:12:12";
    private String m_czActivityexplain = "";
    private TextView tv_title;
    /**
     * A value of 1 selects the party-management title in initWidgets; any other value, including
     * the default 0, selects the dating-management title. It is also passed with every approval
     * request.
     */
    private int activityType;

    /**
     * Holds one flag per row of list, by position: true once that row's phone number has been
     * tapped, which switches the row to the gray phone style. getView reads elementAt(position),
     * so this vector must hold at least list.size() entries before the adapter draws; initAdapter
     * appends them.
     */
    private Vector<Boolean> mImage_bs = new Vector<>();
    
    /**
     * initAdapter replaces this with the controller's show list on each call. The adapter reads
     * this field directly, so it draws whichever list was assigned last.
     */
    private ArrayList<ActDetailManageRegister> list = new ArrayList<ActDetailManageRegister>();
    
    private boolean m_bDataOk = false;
 

    /**
     * Receives the controller's results. Each callback that reports a finished request ends the
     * progress dialog and the list's loading state through onLoad before acting.
     */
    private ActEachDetailManage_BM_Controller.IActEachDetailManage_BM_Controller mListener = new ActEachDetailManage_BM_Controller.IActEachDetailManage_BM_Controller() {


		@Override
		public void onRefresh(boolean result, String msg) {
    		ProgressDialogUtils.stopProgressDialog();
            LOGD(TAG + "审核报名提交结果: "+result + "状态码: "+msg);
			onLoad();
            if (result) {
                initAdapter();
            } else {
            	MyToastUtils.showToast(getActivity(), msg);
            }
		}

		@Override
		public void onRefreshList(boolean result, String msg, int loadType) {
    		onLoad();
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
             	if (loadType == 1)
             		mImage_bs.clear();
                initAdapter();
            } else {
            	MyToastUtils.showToast(getActivity(), msg);
            }
			
		}

		@Override
		public void onNetFailed() {
            onLoad();
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
			
		}

		@Override
		public void onLoadOver(boolean over) {
            m_bLoadOver = over;
			
		}
    };

    @Override
    protected ActEachDetailManage_BM_Controller createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// All parsing sits in one try block, so a missing key or a non-numeric value stops it
			// partway (Integer.valueOf on null throws NumberFormatException). Fields already
			// assigned keep their parsed values, later ones keep their defaults, m_bDataOk becomes
			// false and a re-enter toast appears. The controller is built in every case, using
			// whatever m_lActID and m_czActStartTime hold.
			try{
		        HashMap<String, String> info = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
		        // When checkHashMap gives null, no field is parsed and the defaults above remain.
		        if (info != null) {
		        	m_lActID = Long.valueOf(info.get("actID"));
		        	m_iActTypeID = Integer.valueOf(info.get("actTypeID"));
		        	m_czActivityName = info.get("activityName");
		        	m_iActPerson = Integer.valueOf(info.get("actPerson"));
		        	m_iTarget = Integer.valueOf(info.get("target"));
		        	m_iActivityCost = Integer.valueOf(info.get("activityCost"));
		        	m_czActAddress = info.get("actAddress");
		        	m_czActPicURL = info.get("actPicURL");
		        	m_czActStartTime = info.get("actStartTime");
		        	m_czActivityexplain = info.get("activityexplain");
		        	activityType=Integer.valueOf(info.get("activityType"));
		        	m_bDataOk = true;
		        }
            } catch (Exception e) {
            	m_bDataOk = false;
            	MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_dataerror_reenter));
            }
		}
    	
        return new ActEachDetailManage_BM_Controller(mListener, m_lActID, m_czActStartTime);
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
		ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_ACTEACH_DETAIL_CHANGED);
		
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view routed here does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;

            default:
                
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.huodong_eachdetail_manage_bmpage, container, false);
        initWidgets();
        return mMainView;
    }

    /**
     * The title depends on activityType, so that field must already be set when the view is built.
     * initXlist runs before reFreshList so that the list is prepared before the first load is
     * requested.
     */
    private void initWidgets() {
    	m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
        m_xList = (XListView)mMainView.findViewById(R.id.XList);
        tv_title=(TextView) mMainView.findViewById(R.id.tv_title);
        if (activityType==1) {
			tv_title.setText("聚会管理");
		}else {
			tv_title.setText("约会管理");
		}
         
        initXlist();

        m_rlBtnBack.setOnClickListener(this);
        
		//刷新列表
		reFreshList();
        
    }

    @Override
    protected void initAdapter() {
		list= getController().getShowList();
        if (mListAdapter == null) {
        	for (int i = 0; i < list.size(); i++){
        		mImage_bs.add(false);
			}
        	mListAdapter = new NewBMAdapter(getActivity(), mIBaoMingAdapterListener);
        	m_xList.setAdapter(mListAdapter);
        }
        else{
    		ArrayList<ActDetailManageRegister> registerList =  getController().getRegisterList();
    		if(registerList != null){
            	for (int i = 0; i < registerList.size(); i++){
            		mImage_bs.add(false);
    			}
    		}
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter holds this callback; its single implementation below forwards an approval to the
     * controller.
     */
    public interface INewBMAdapterListener {
    	public void CrossPressRefresh(long regid, long regskyid, ActDetailManageRegister actEachTag);
    }
    
    public class NewBMAdapter extends BaseAdapter{
        private Context mContext = null;
        private LayoutInflater mInflater = null;
        /**
         * Reference time passed to getPublishTime for the last-login and registration labels.
         * setCurrentTime replaces this fixed default.
         */
        private String m_czCurrentTime = "2015-4-24 12:12:12";
        private INewBMAdapterListener mAdaIBaoMingAdapterListener = null;
        
        public NewBMAdapter(Context context, INewBMAdapterListener listener) {
        	mContext = context;
            mInflater = LayoutInflater.from(mContext);
            
            mAdaIBaoMingAdapterListener = listener;
        }
        
        public void setCurrentTime(String dateString){
        	m_czCurrentTime = dateString;
        }
        
        public String getCurrentTime(){
        	return m_czCurrentTime;
        }

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so each bind below must set
			// every varying property, including clearing the status icon's listener for
			// non-pending rows. Otherwise a recycled row would keep its previous occupant's state.
			ViewHolder viewHolder = null;
            if (convertView == null) {
            	viewHolder = new ViewHolder();
            	convertView = mInflater.inflate(R.layout.huodong_eachdetail_manage_register_baoming_item, parent, false);
            	
            	viewHolder.mh_imgSponsorPhoto = (XCRoundImageView)convertView.findViewById(R.id.imgSponsorPhoto);
            	viewHolder.mh_tvSponsorName = (TextView)convertView.findViewById(R.id.tvSponsorName);
            	viewHolder.mh_imgSponsorSex = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
            	viewHolder.mh_tvSponsorAge = (TextView)convertView.findViewById(R.id.tvSponsorAge);
            	viewHolder.mh_imgAlreadyPay = (ImageView)convertView.findViewById(R.id.imgAlreadyPay);
            	viewHolder.mh_tvDistance = (TextView)convertView.findViewById(R.id.tvDistance); 
            	viewHolder.mh_tvLastLoginTime = (TextView)convertView.findViewById(R.id.tvLastLoginTime);
            	viewHolder.mh_tvBaoMingTime = (TextView)convertView.findViewById(R.id.tvBaoMingTime);
            	
            	viewHolder.mh_imgBaoMingType = (ImageView)convertView.findViewById(R.id.imgBaoMingType);
            	
            	viewHolder.mh_llPhoneShow = (LinearLayout)convertView.findViewById(R.id.llPhoneShow);
            	viewHolder.mh_tvPhoneNum = (TextView)convertView.findViewById(R.id.tvPhoneNum);
				viewHolder.iv_phone_icon=	(ImageView) convertView.findViewById(R.id.iv_phone_icon);
				
				convertView.setTag(viewHolder);
            }else{
            	viewHolder = (ViewHolder)convertView.getTag();
            }
            
            ActDetailManageRegister actEach = list.get(position);
			if (actEach != null) {
		        ImageLoader.getInstance().displayImage(actEach.getHeadurl(), viewHolder.mh_imgSponsorPhoto, CacheManager.instance().setImageOptions(3));
		        
		        viewHolder.mh_tvSponsorName.setText(actEach.getNickname());
		        // Sex 1 shows the male icon; any other value shows the female icon.
		        if (actEach.getSex() == 1){
		            viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
		        } else {
		        	viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
		        }
		        viewHolder.mh_tvSponsorAge.setText(actEach.getAge()+ "");
		        
		        viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(), 2));
		        viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLogintime(), m_czCurrentTime));
		        viewHolder.mh_tvBaoMingTime.setText(MixHelper.getPublishTime(actEach.getCreatetime(), m_czCurrentTime));
		        
		        int resId;
                // Audit 0 is the only status whose icon opens the approval dialog. 1 and every
                // other value get their own drawables and no click handler.
                if (actEach.getAudit() == 0){
                	resId = R.drawable.activity_manage_type_through;
                } else if (actEach.getAudit() == 1){
                	resId = R.drawable.activity_manage_type_yes_through;
                } else {
                	resId = R.drawable.activity_manage_type_no_through;
                }
                viewHolder.mh_imgBaoMingType.setImageResource(resId);
                // The row's record travels in the view tags, so the click handlers read the record
                // that is bound at click time.
                viewHolder.mh_imgBaoMingType.setTag(actEach);
		        viewHolder.mh_imgSponsorPhoto.setTag(actEach);
		        viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ActDetailManageRegister actEachTag = (ActDetailManageRegister)v.getTag();
						if (actEachTag != null) {
				            // The user's own account opens MeFragment with a back button; anyone
				            // else opens PersonFragment, keyed by skyId and sex.
				            if (actEachTag.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
				                HashMap<String, String> userInfoMap = new HashMap<String, String>();
				                userInfoMap.put("hasBackBtn", "true");
				                ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);
				            } else {
				                HashMap<String, String> userInfoMap = new HashMap<String, String>();
				                userInfoMap.put("skyId", actEachTag.getSkyid() + "");
				                userInfoMap.put("sex", actEachTag.getSex() + "");
				                ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap", userInfoMap);
				            }
						}
					}
				});
                
                if (actEach.getAudit() == 0){
                	viewHolder.mh_imgBaoMingType.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ActDetailManageRegister actEachTag = (ActDetailManageRegister)v.getTag();
							showPhoneDialog(actEachTag);
						}
					});
                } else {
                	viewHolder.mh_imgBaoMingType.setOnClickListener(null);
                }
		        
                if (actEach.getIspay() == 0) {
                    setViewVisb(viewHolder.mh_imgAlreadyPay, View.GONE);
                } else {
                    setViewVisb(viewHolder.mh_imgAlreadyPay, View.VISIBLE);
                }

               
                
                // An empty phone hides the phone row. Its click listener is still set below, but a
                // view that is GONE receives no taps.
                if(MixHelper.StringIsEmpty(actEach.getPhone())) {
                    setViewVisb(viewHolder.mh_llPhoneShow, View.GONE);
                    
                } else {
                    setViewVisb(viewHolder.mh_llPhoneShow, View.VISIBLE);
                    viewHolder.mh_tvPhoneNum.setText(actEach.getPhone());
                }
                
                final String phone = actEach.getPhone();
                // The position is captured so that changeState can mark this row once
                // CallPhoneDialog has been shown.
                final int i = position;
                viewHolder.mh_llPhoneShow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//拨打电话
                        CallPhoneDialog.show(phone, getActivity());
                        changeState(i);
					}
				});
                // A true flag draws black text, the night icon and a gray background; a false flag
                // draws the amber style.
                if(mImage_bs.elementAt(position)) {
                    viewHolder.mh_tvPhoneNum.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
                    viewHolder.iv_phone_icon.setBackgroundResource(R.drawable.night_phone_icon);
                    viewHolder.mh_llPhoneShow.setBackgroundResource(R.drawable.part_phone_background_gray);
				} else {
                    viewHolder.mh_tvPhoneNum.setTextColor(mContext.getResources().getColor(R.color.color_ffebae23));
                    viewHolder.iv_phone_icon.setBackgroundResource(R.drawable.part_phone);
                    viewHolder.mh_llPhoneShow.setBackgroundResource(R.drawable.part_phone_background);
				}
                
              
			}
			return convertView;
		}

		/**
		 * Skips setVisibility when the view already has the requested state.
		 */
		protected void setViewVisb(View v, int vis) {
            if (v.getVisibility() != vis) {
                v.setVisibility(vis);
            }
        }
		// Once an entry has been marked as called it stays marked
		public void changeState(int position) {
			if(mImage_bs.elementAt(position)) {
                mImage_bs.setElementAt(mImage_bs.elementAt(position), position);
			}else{
                mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			}
			notifyDataSetChanged();
		}

		/**
		 * Caches a row's child views, which are looked up once per inflated row.
		 */
		class ViewHolder{
			XCRoundImageView mh_imgSponsorPhoto;
            TextView mh_tvSponsorName;
            ImageView mh_imgSponsorSex;
            TextView mh_tvSponsorAge;
            Button bt_support_agree;
            ImageView mh_imgAlreadyPay;
            TextView mh_tvDistance;
            TextView mh_tvLastLoginTime;
            TextView mh_tvBaoMingTime;
            ImageView mh_imgBaoMingType;
            LinearLayout mh_llPhoneShow;
            TextView mh_tvPhoneNum;
            ImageView iv_phone_icon;
		}
    
    }

    /**
     * Holds the current approval dialog, so a tap while it is showing is ignored.
     */
    private DialogContainerFromXML verifyDialog = null;
	/**
	 * Forwards to the same controller.refresh call that the dialog's confirm button makes, adding
	 * this page's activity id, type and name.
	 */
	private INewBMAdapterListener mIBaoMingAdapterListener = new INewBMAdapterListener() {
		@Override
		public void CrossPressRefresh(long regid, long regskyid, ActDetailManageRegister actEachTag) {
            getController().refresh(regid, m_lActID, regskyid, actEachTag,activityType,m_czActivityName);
		}
	};
	
	private void showPhoneDialog(ActDetailManageRegister actEachTag){
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated taps on status icons do not stack dialogs.
        if (verifyDialog == null || !verifyDialog.isShowing()) {
            verifyDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_register_baoming_passdialog);
            verifyDialog.EnableBackPressed(true);
            verifyDialog.show();
            
            TextView tv = (TextView)verifyDialog.findViewById(R.id.tvAgreePersonPass);
            // Asks whether to accept this person's registration.
            tv.setText("是否同意" + actEachTag.getNickname() + "报名?");
            
            RelativeLayout sure = (RelativeLayout)verifyDialog.findViewById(R.id.rlBtnSure);
            // The record is stored on the confirm button's tag and read back when the button is
            // clicked.
            sure.setTag(actEachTag);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	ActDetailManageRegister actEachTag = (ActDetailManageRegister)view.getTag();
                    // Sends the approval. The outcome arrives in mListener.onRefresh, which
                    // redraws the list or shows a toast.
                    getController().refresh(actEachTag.getRegid(), m_lActID, actEachTag.getSkyid(), actEachTag,activityType,m_czActivityName);
                    verifyDialog.dismiss();
                }
            });
            RelativeLayout cancel = (RelativeLayout)verifyDialog.findViewById(R.id.rlBtnCancel);
            // Cancel only closes the dialog; nothing is sent.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verifyDialog.dismiss();
                }
            });
        }
	}
    
   
}
