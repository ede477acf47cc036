/*
 * Drives a form for creating either a two-person date or a group party. Each choice lives in a
 * member field, and each option row's tap goes through a debounced onClick that updates that field
 * and the highlighted views together. Submit checks the fields in a fixed order and then passes
 * them all to the controller's refresh call; the controller's callback object closes the screen on
 * success and sends a refresh broadcast. Addresses arrive through shared ObservableManager keys or
 * a broadcast, coupons come from a list the controller caches, and the picture URL comes from an
 * upload listener. Picking a photo opens another activity, so the whole form is saved to
 * preferences as JSON first and restored afterwards when the fragment instance is a new one.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ActCreate;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ToActCreate;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActCreateController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.OnWheelChangedListener;
import org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.WheelView;
import org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.adapters.NumericWheelAdapter;
import org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.adapters.WheelViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class ActCreateFragment extends SFragment<ActCreateController> implements View.OnClickListener,
		IBackPressedListener,IDynamicTheme{
	/**
	 * Trimmed, this is also the preferences key under which the form is saved before the photo
	 * picker opens and read back after it returns.
	 */
	private static final String TAG = "ActCreateFragment ";
	// / 主布局 和返回键 提交按钮
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlBtnSubmit = null;

	// / 活动类型选择
	private GridView m_gvHorizontalType = null;
	private ScrollView m_sv = null;

	// / 活动人员类型
	private TextView m_tvPersonCntDate = null; // 约会
	private TextView m_tvPersonCntJuHui = null; // 聚会
	private ImageView m_imgPersonCntDate = null;
	private ImageView m_imgPersonCntJuHui = null;

	// / 活动人员性别类型
	private RelativeLayout m_rlDateFor = null;
	private TextView m_tvDateFor01 = null; // 男
	private TextView m_tvDateFor02 = null; // 女
	private ImageView m_imgDateFor01 = null; // 男
	private ImageView m_imgDateFor02 = null; // 女
	private TextView tvDateFor03;
	private ImageView imgDateFor03;

	// / 谁请客
	private TextView m_tvPayFor01 = null; // 我请客
	private TextView m_tvPayFor02 = null; // 求请客
	private TextView m_tvPayFor03 = null; // AA制
	private TextView m_tvPayFor04 = null; // 男A女免
	private ImageView m_imgPayFor01 = null; // 我请客
	private ImageView m_imgPayFor02 = null; // 求请客
	private ImageView m_imgPayFor03 = null; // AA制
	private ImageView m_imgPayFor04 = null; // 男A女免

	// / 活动主题 主题只在聚会中出现
	private EditText m_edtActTheme = null;

	// / 聚会人员人数
	private RelativeLayout m_rlJuHuiCnt = null;
	private TextView m_tvJuHuiCntShow = null;

	// / 是否需要审核
	private LinearLayout m_llShenHeLayer = null;
	private RelativeLayout m_rlShenHe = null;
	private ImageView m_imgShenHeShow = null;

	// / 绑定朋友圈
	private LinearLayout m_llBindCircleShow = null;
	private RelativeLayout m_rlBindCircle = null;
	private TextView m_tvBindCircleShow = null;

	// / 设置费用
	private LinearLayout m_llSetPayMoney = null;
	private EditText m_edtPayMoney = null;
	// / 可获优惠券
	private RelativeLayout m_rlCanUseCoupon = null;
	private TextView m_tvCanUseCoupon = null;

	// / 选择开始时间
	private RelativeLayout m_rlTimeBtn = null;
	private TextView m_tvTimeShow = null;

	// / 选择活动地点
	private RelativeLayout m_rlAddressBtn = null;
	private TextView m_tvAddressShow = null;

	// / 添加活动说明
	private RelativeLayout m_rlActExplainBtn = null;
	private EditText m_etActExplainShow = null;
	private TextView m_tvActExplaintn_01 = null;

	// / 选择活动图片
	private ImageView m_imgActTitlePage02_01 = null;
	private ImageView iv_add_rectangle=null;
	// /TextView
	private TextView tv_title = null;

	// / 类型选择 数据源 及适配器
	private TypeGridViewAdapt mTypeGridViewAdapt = null;
	/**
	 * Position of the highlighted cell in the type grid. It also picks the branch in
	 * ClickActAddressDetail and is saved and restored with the form.
	 */
	private int m_iCurSelectType = 0;

	// / 当前已选择的活动人员类型
	private int m_iCurSelectPersonType = -1;
	// / 当前已选择的活动性别
	private int m_iCurSelectPersonSex = 1;
	// / 当前已选择的活动人员
	private int m_iCurSelectPersonCnt = 1;
	/**
	 * The person-count wheel updates this only while it is zero or more. SelectJuHuiPersonCnt sets
	 * it to 0 when the wheel opens, and the confirm button sets it back to -1.
	 */
	private int m_iNewSelectPersonCnt = -1;
	// / 当前已选择的付费类型
	private int m_iCurSelectPayType = 2;

	// / 当前选择的活动地点
	private String m_czCurSelectAddress = "";
	/**
	 * A value of -1 means no usable address is selected, and ClickUploadDetail refuses to submit
	 * in that state.
	 */
	private long m_lCurSelectAddressId = -1l;

	// /location 定位
	private double m_lCurSelectAddLatitude = 30.278202;
	/**
	 * These starting coordinates are sent unchanged unless an address callback, the prefilled
	 * type-3 data or a restored form replaces them.
	 */
	private double m_lCurSelectAddLongitude = 120.171003;

	// / 当前选择的活动说明
	private String m_czCurSelectExplain = "";
	// / 当前选择的活动主图
	private String m_czCurSelectActPicURL = "";

	// / 申请人入场时是否是否需要群主审核
	private boolean m_bNeedShenHe = false;
	// / 申请人绑定的朋友圈
	private long m_lBindCircleId = 0l;
	/**
	 * Bound circle name and URL come from the circle-selection result handled in onActivityResult
	 * for request 21, and they are sent on submit.
	 */
	private String m_czBindCircleName = "";
	private String m_czBindCircleUrl = "";

	// / 颜色选择
	private int m_iColorSelected = 0;
	/**
	 * Both colors stay 0 until createController loads them from resources. Every selection method
	 * paints its chosen and unchosen options with them.
	 */
	private int m_iColorUnSelected = 0;

	// / 聚会人员人数类型（0 表示不限）
	private final int[] m_iSelectPerNum = new int[] { 0, 3, 4, 5, 6, 7, 8, 9, 10,
			20, 30, 40, 50 };

	// / 时间控制
	private long lastTime = 0l;

	// / 活动费用
	private float m_actPrice = 0;
	// / 可使用优惠券
	private float m_actMaxCoupon = 0;
	// 创建类型：1 聚会 2 约会
	private int type=1;
	/**
	 * Category code sent to the server. The grid's item listener sets it by mapping the tapped
	 * position, and the type-3 prefill in initWidgets can also set it.
	 */
	private int nightType=2;
	
	public ActCreateFragment() {
	}

	// / 按返回键和按返回按钮的处理
	@Override
	public void onBackPressed() {
		// The same path closes the screen after a successful create, because onRefresh calls
		// onBackPressed.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	

	/**
	 * Every view tap comes through here. Taps less than 500 ms after the last accepted one are
	 * dropped before the switch runs; for example, taps at 1000 ms and 1300 ms keep only the
	 * first. initWidgets resets lastTime to 0 between the synthetic clicks it makes, so its
	 * defaults are not dropped.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		long lTime = System.currentTimeMillis();
		// Only accepted taps move lastTime forward, so a burst of fast taps is measured from the
		// first accepted one.
		if (lTime - lastTime >= 500) {
			lastTime = lTime;
		} else {
			return;
		}

		switch (id) {
		case R.id.rlBtnBack:
			LOGD("ActCreateFragment 返回键按下");
			//activity返回键时候隐藏下输入法
			hideInputMethod();
			onBackPressed();
			break;

		case R.id.rlBtnSubmit:
			LOGD("ActCreateFragment 提交键按下");
			// 点击提交
			ClickUploadDetail();
			break;
		case R.id.tvPersonCntDate:
			LOGD("ActCreateFragment 选择了约会");
			ClickPersonCntDetail(0);
			break;
		case R.id.tvPersonCntJuHui:
			LOGD("ActCreateFragment 选择了聚会");
			ClickPersonCntDetail(1);
			break;
		case R.id.tvDateFor01:
			LOGD("ActCreateFragment 约会对象选择了男");
			ClickDateForSexDetail(0);
			break;
		case R.id.tvDateFor02:
			LOGD("ActCreateFragment 约会对象选择了女");
			ClickDateForSexDetail(1);
			break;
		case R.id.tvDateFor03:
			ClickDateForSexDetail(2);
			break;
		case R.id.rlJuHuiCnt:
			LOGD("ActCreateFragment 点击聚会人数选择");
			SelectJuHuiPersonCnt();
			break;
		case R.id.rlShenHe:
			LOGD("ActCreateFragment 点击是否需要审核");
			SelectNeedShenHe(!m_bNeedShenHe);
			break;
		case R.id.tvPayFor01:
			LOGD("ActCreateFragment 选择了我请客");
			ClickPayForDetail(0);
			break;
		case R.id.tvPayFor02:
			LOGD("ActCreateFragment 选择了求请客");
			ClickPayForDetail(1);
			break;
		case R.id.tvPayFor03:
			LOGD("ActCreateFragment 选择了AA制");
			ClickPayForDetail(2);
			break;
		case R.id.tvPayFor04:
			LOGD("ActCreateFragment 选择了男A女免");
			ClickPayForDetail(3);
			break;
		case R.id.rlCanUseCoupon:
			LOGD("ActCreateFragment 点击选择优惠券");
			// A coupon only makes sense once there is a fee. With an empty or zero price the user
			// gets a toast and no dialog.
			if(m_actPrice<=0){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),R.string.act_coupon_must_price));
				return;
			}
			// If the controller already holds a non-empty coupon list, it is used directly.
			// Otherwise the list is fetched with a progress dialog, and onGetCouponType opens the
			// dialog when the fetch succeeds.
			if((getController().getCouponTypeList()!=null)&&(getController().getCouponTypeList().size()!=0)){
				showSelectCouponDialog();
			}
			else{
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().refreshCouponType(true);
			}
			break;
		case R.id.rlTimeBtn:
			LOGD("ActCreateFragment 进入选择时间");
			ClickStartTimeDetail();
			break;
		case R.id.rlAddressBtn:
			LOGD("ActCreateFragment 进入地址选择");
			ClickActAddressDetail();
			break;
		case R.id.rlBindCircle:
			LOGD("ActCreateFragment 点击绑定圈子");
			SelectBindCircle();
			break;
		case R.id.imgActTitlePage02_01:
			LOGD("ActCreateFragment 点击添加图片");
			ClickActPicDetail();
			break;
		case R.id.iv_add_rectangle:
			ClickActPicDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建活动请求及相关数据请求的回调处理
	 */
	private ActCreateController.IActCreateController mListener = new ActCreateController.IActCreateController() {
		// Every callback first stops the progress dialog started by the action that caused it.
		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// On success the create broadcast carries "isRefresh" for a party (type 1) and
			// "refresh" for a date, so a receiver can tell the two apart. The screen then closes.
			if (result) {
				MyToastUtils.getShortToastByString(getActivity(),MixHelper.getResString(getActivity(), R.string.act_create_succ));
				if(type==1){
					Intent intent=new Intent("com.ActCreateFragment");
					intent.putExtra("isRefresh", true);
					getActivity().sendBroadcast(intent);
				}else{
					Intent intent1=new Intent("com.ActCreateFragment");
					intent1.putExtra("refresh", true);
					getActivity().sendBroadcast(intent1);
				}
				
				onBackPressed();
			} else {
			
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() { // 网络失败
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.getShortToastByString(getActivity(), MixHelper
					.getResString(getActivity(), R.string.frag_common_net_error));
		}

		// The address picker leaves its result in four ObservableManager keys. They are read here
		// and applied only when both coordinates are non-empty strings.
		@Override
		public void onGetActAddress() {
			ProgressDialogUtils.stopProgressDialog();
			try {
				Object obj = ObservableManager.i().getValueByKey("createActKtvName");
				Object objKtvId = ObservableManager.i().getValueByKey("createActKtvId");
				if (obj != null) {
					String cs = (String) obj;
					// / 得到选择的活动场所
					LOGD("ActCreateFragment 选择的活动地址为：" + cs);

					long lKtvId = 0;
					// KtvID
					if (objKtvId != null) {
						// The id may come in as any object, so it goes through its string form
						// before Long.valueOf. A value that does not parse throws, is caught below
						// and leaves the address unchanged.
						lKtvId = Long.valueOf(String.valueOf(objKtvId));
						LOGD("ActCreateFragment 选择的活动场所ID为：" + lKtvId);
					}

					Object objLogitude = ObservableManager.i().getValueByKey("createActLogitude");				
					Object objLatitude = ObservableManager.i().getValueByKey("createActLatitude");
					if (objLogitude != null && objLatitude != null) {
						String czLo = (String) objLogitude;
						String czLa = (String) objLatitude;
						if (!TextUtils.isEmpty(czLo) && !TextUtils.isEmpty(czLa)) {
							m_lCurSelectAddLongitude = Double.valueOf(czLo);
							m_lCurSelectAddLatitude = Double.valueOf(czLa);
							LOGD("ActCreateFragment 选择的活动场所 Longitude 为：" + m_lCurSelectAddLongitude);
							LOGD("ActCreateFragment 选择的活动场所 Latitude 为：" + m_lCurSelectAddLatitude);

							// A nonzero venue id with an empty name clears the address and sets
							// the id to -1, which forces the user to choose again before
							// submitting.
							if (lKtvId != 0 && "".equals(cs)) {
								ClickActAddressDetail_set("", -1);
							} else {
								ClickActAddressDetail_set(cs, lKtvId);
							}
						}

					}
				}
			} catch (Exception e) {
				LOGD("ActCreateFragment onGetActAddress ERROR e = " + e);
			}
			// The four keys are removed even if parsing failed, so an old selection cannot be
			// applied again by a later callback.
			ObservableManager.i().removeValue("createActKtvName");
			ObservableManager.i().removeValue("createActKtvId");
			ObservableManager.i().removeValue("createActLogitude");
			ObservableManager.i().removeValue("createActLatitude");
		}

		@Override
		public void onGetCouponType(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();

			if (result){
				showSelectCouponDialog();		
			}
			else{
				MyToastUtils.getShortToastByString(getActivity(), MixHelper.getResString(getActivity(), R.string.net_getcouponlist_error));
			}
		}
	};
	
		/**
		 * Checks run in order and stop at the first failure: start time, address text, address id
		 * not -1, theme when in party mode, then picture URL. Only when all pass is the request
		 * sent. The party size sent is one less than the chosen count, never below 0. Choosing 5
		 * people (m_iCurSelectPersonCnt 4, table value 5) sends 4, and "不限" (table value 0) sends
		 * 0. A date always sends 1, and a party sends sex 0.
		 */
		private void ClickUploadDetail() {
			hideInputMethod();
			if (m_tvTimeShow.getText().toString()!=null&&TextUtils.isEmpty(m_tvTimeShow.getText().toString())) {
				MyToastUtils.getShortToastByString(getActivity(), "请设置活动开始时间");
			}else if(TextUtils.isEmpty(m_czCurSelectAddress)){
				MyToastUtils.getShortToastByString(getActivity(), "请选择活动地点");
			}else if(m_lCurSelectAddressId==-1){
				MyToastUtils.getShortToastByString(getActivity(), "活动地点请重新选择");
			}else if(m_iCurSelectPersonType==1&&"".equals(m_edtActTheme.getText().toString())){
				MyToastUtils.getShortToastByString(getActivity(), "请填写活动主题");
			}else if(TextUtils.isEmpty(m_czCurSelectActPicURL)){
				MyToastUtils.getShortToastByString(getActivity(), "请选择活动图片");
			}else {
				// 活动创建
				MyToastUtils.getShortToastByString(getActivity(),"活动创建中，请稍后...");
				ProgressDialogUtils.startProgressDialog(getActivity());
				String actTheme = m_edtActTheme.getText().toString();
				getController().refresh(m_iCurSelectPersonType == 1 ? 0:m_iCurSelectPersonSex, nightType,
						m_iCurSelectPayType, m_tvTimeShow.getText().toString(),
						m_czCurSelectAddress, m_lCurSelectAddLongitude,
						m_lCurSelectAddLatitude, m_lCurSelectAddressId, m_czCurSelectActPicURL,
						m_czCurSelectExplain, CacheManager.instance().getUser().getSkyId(),
						actTheme, m_iCurSelectPersonType == 1 ?  Math.max(0, m_iSelectPerNum[m_iCurSelectPersonCnt-1]-1):1,m_actPrice,
						m_actMaxCoupon, m_bNeedShenHe, m_lBindCircleId, m_czBindCircleUrl,
						m_czBindCircleName,type);
			}
			
		}
		// 活动类型改变时清空已选地点
		private void ClickUpActTypeDetail() {
			// The saved address id is left as it is; only the text is cleared. That still blocks
			// submit through the empty-address check.
			m_tvAddressShow.setText(m_czCurSelectAddress="");
		}

	// / 选择约会和聚会
	private void ClickPersonCntDetail(int select) {
		// select is 0 for a date and 1 for a party. It switches the header highlight and shows the
		// rows that belong to that mode: sex choice and "求请客" for a date; headcount, review and
		// circle binding, and "男A女免" for a party.
		hideInputMethod();
		
		// Selecting the mode that is already active does nothing. initWidgets sets the field to -1
		// first so that its first call is never skipped.
		if (m_iCurSelectPersonType == select) {
			return;
		}
		m_iCurSelectPersonType = select;

		// / 文字和下面的线
		m_tvPersonCntDate.setTextColor(select == 0 ? m_iColorSelected
				: m_iColorUnSelected);
		m_imgPersonCntDate.setVisibility(select == 0 ? View.VISIBLE
				: View.GONE);

		m_tvPersonCntJuHui.setTextColor(select == 0 ? m_iColorUnSelected
				: m_iColorSelected);
		m_imgPersonCntJuHui.setVisibility(select == 0 ? View.GONE
				: View.VISIBLE);

		// / 需要将其他的选项部分隐藏
		m_rlDateFor.setVisibility(select == 0 ? View.VISIBLE : View.GONE);
		m_tvPayFor02.setVisibility(select ==  0 ? View.VISIBLE : View.GONE);
		m_tvPayFor04.setVisibility(select == 0 ? View.GONE : View.VISIBLE);
		m_rlJuHuiCnt.setVisibility(select == 0 ? View.GONE : View.VISIBLE);
		// (如果是聚会，需要看聚会数量是否是在二人约会基础上，再决定是否需要审核)
		m_llShenHeLayer.setVisibility(select == 0 ? View.GONE
				: (m_iCurSelectPersonCnt == 1 ? View.VISIBLE: View.GONE));
		// The review row itself shows in party mode, but its outer layer shows only when the
		// headcount index is 1, which is "不限".
		m_rlShenHe.setVisibility(select == 0 ? View.GONE : View.VISIBLE);
		// / 绑定朋友圈
		m_llBindCircleShow.setVisibility(select == 0 ? View.GONE:View.VISIBLE );

		// 恢复为默认数据
		if (m_iCurSelectPayType == 3
				|| m_iCurSelectPayType == 1) {
			// Pay options 1 and 3 each appear in only one mode, so either one falls back to option
			// 2 ("AA制"), which both modes show. The method is called again even when the value is
			// unchanged, so the fee rows are refreshed for the new mode.
			ClickPayForDetail(2);
		} else {
			ClickPayForDetail(m_iCurSelectPayType);
		}

	}

	// / 活动对象是男或者女
	private void ClickDateForSexDetail(int select) {
		// select 0, 1 or 2 is stored as sex 1, 2 or 3. afterResultActivity relies on this when it
		// passes the saved value minus one back in.
		hideInputMethod();

		switch (select) {
		case 0:
			m_tvDateFor01.setTextColor(m_iColorSelected);
			m_tvDateFor02.setTextColor(m_iColorUnSelected);
			tvDateFor03.setTextColor(m_iColorUnSelected);
			m_imgDateFor01.setVisibility(View.VISIBLE);
			m_imgDateFor02.setVisibility(View.GONE);
			imgDateFor03.setVisibility(View.GONE);
			m_iCurSelectPersonSex = 1;
			break;

		case 1:
			m_tvDateFor01.setTextColor(m_iColorUnSelected);
			m_tvDateFor02.setTextColor(m_iColorSelected);
			tvDateFor03.setTextColor(m_iColorUnSelected);
			m_imgDateFor01.setVisibility(View.GONE);
			m_imgDateFor02.setVisibility(View.VISIBLE);
			imgDateFor03.setVisibility(View.GONE);
			m_iCurSelectPersonSex = 2;
			break;
		case 2:
			m_tvDateFor01.setTextColor(m_iColorUnSelected);
			m_tvDateFor02.setTextColor(m_iColorUnSelected);
			tvDateFor03.setTextColor(m_iColorSelected);
			m_imgDateFor01.setVisibility(View.GONE);
			m_imgDateFor02.setVisibility(View.GONE);
			imgDateFor03.setVisibility(View.VISIBLE);
			m_iCurSelectPersonSex = 3;
			break;
		}
	}

	// / 点击付费类型
	private void ClickPayForDetail(int select) {
		// select is the pay option index 0 to 3. The fee and coupon rows show only in party mode
		// with option 2 or 3.
		hideInputMethod();
		m_iCurSelectPayType = select;
		m_tvPayFor01.setTextColor(select == 0 ? m_iColorSelected
				: m_iColorUnSelected);
		m_tvPayFor02.setTextColor(select == 1 ? m_iColorSelected
				: m_iColorUnSelected);
		m_tvPayFor03.setTextColor(select == 2 ? m_iColorSelected
				: m_iColorUnSelected);
		m_tvPayFor04.setTextColor(select == 3 ? m_iColorSelected
				: m_iColorUnSelected);

		m_imgPayFor01.setVisibility(select == 0 ? View.VISIBLE : View.GONE);
		m_imgPayFor02.setVisibility(select == 1 ? View.VISIBLE : View.GONE);
		m_imgPayFor03.setVisibility(select == 2 ? View.VISIBLE : View.GONE);
		m_imgPayFor04.setVisibility(select == 3 ? View.VISIBLE : View.GONE);

		//聚会的AA制, 男A女免--需设置费用和优惠券
		if(m_iCurSelectPersonType == 1 && (select == 2 || select == 3))
			setNeedPayForType(true);
		else 
			setNeedPayForType(false);
		
	}

	// / 选择是否需要审核
	private void SelectNeedShenHe(boolean b) {
		// Only the checkbox image changes here. The flag itself is sent on submit and saved with
		// the form.
		m_bNeedShenHe = b;
		if (m_bNeedShenHe)
			m_imgShenHeShow.setImageResource(R.drawable.pomenu_item_img_opt_sel);
		else
			m_imgShenHeShow.setImageResource(R.drawable.pomenu_item_img_opt);
	}

	// / 选择开始事件
	private void ClickStartTimeDetail() {
		hideInputMethod();
		// The picker writes the chosen date and time straight into m_tvTimeShow. Submit reads the
		// time from that view, not from a field.
		DataDialogUtils.showDateAndTimePickerDialog(getActivity(),
				m_tvTimeShow,m_tvTimeShow.getText() == null ?  "":m_tvTimeShow.getText().toString(), 1L);
	}

	// / 选择活动地点
	private void ClickActAddressDetail() {
		hideInputMethod();
		// Categories that AppCommonInfo reports as held in its database open a venue list filtered
		// by the grid position and the create type. All others open a map picker that receives its
		// settings as JSON.
		if (AppCommonInfo.instance().getActTypeInDatabase(m_iCurSelectType)) {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("PlaceTypeId", m_iCurSelectType + "");
			info.put("type", type+"");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					ActCreateAdd_selectPlaceFragment.class,   
					"userInfoMap", info);
			
		} else {
			MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
			input.setShotScreen(0);
			input.setWhichFragmentSelectMap(0);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					MapSelectAddressFragment.class, "userInfoMap",
					JSON.toJSONString(input));
		}
	}

	// / 设置活动地点
	private void ClickActAddressDetail_set(String address, long ktvId) {
		LOGD("ActCreateFragment -------address：" + address);
		LOGD("ActCreateFragment -------ktvId：" + ktvId);
		// Every address change goes through here, so the text shown and the id checked on submit
		// always change together.
		m_czCurSelectAddress = address;
		m_lCurSelectAddressId = ktvId;
		m_tvAddressShow.setText(m_czCurSelectAddress);
	}

	// / 设置活动说明
	private void ClickActExplainDetail_set(String explain) {
		m_czCurSelectExplain = explain;
		// The counter shows the length of the explanation as stored, for example "12" after twelve
		// characters.
		m_tvActExplaintn_01.setText("" + (m_czCurSelectExplain.length()));
	}

	// / 选择活动图片
	private void ClickActPicDetail() {
		
		//隐藏输入法
		hideInputMethod();
		//拍照 选择本地图片上传
		toShowTakePhotoDialog();
	}

	// / 修改活动主图
	private void ClickActPicDetail_set(String url) {
		LOGD("ActCreateFragment ClickActPicDetail_set");
		// The URL is stored before the image loads, so a failed display still leaves a picture
		// that submit accepts.
		m_czCurSelectActPicURL = url;
		try{
			//缩略图的宽高
			if(type==2){
				// A date shows a square 156×156 thumbnail in the square view, and a party shows
				// 336×156 in the wide view. These match the two views initWidgets makes visible
				// for each type.
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
						m_czCurSelectActPicURL, 156, 156), m_imgActTitlePage02_01,
						CacheManager.instance().setImageOptions(3));
			}else{
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
						m_czCurSelectActPicURL, 336, 156), iv_add_rectangle,
						CacheManager.instance().setImageOptions(3));
			}
		} catch(Exception e) {
			LOGE("ActCreateFragment ClickActPicDetail_set ERROR = " + e);
			
		}
	}

	private void SelectBindCircle() {
		// The current circle id goes to the selector as JSON. Request code 21 is how
		// onActivityResult tells its result apart from photo results.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("selectCircleId", m_lBindCircleId);
		
		ContainerHelper.launchActivityForResultToPut(getActivity(), this,
				null, SelectBindCircleFragment.class.getCanonicalName(), 21,
				"userMapInfo", JSON.toJSONString(map));
	}

	// / 选择聚会人员人数
	private void SelectJuHuiPersonCnt() {
		// Setting 0 here (not -1) lets the wheel listener record changes for this dialog session.
		m_iNewSelectPersonCnt = 0;
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_huodong_add_actpage_juhuicntselect, null);
		final WheelView wheelView1 = (WheelView)v.findViewById(R.id.wheelView1);
		TextView tv02 = (TextView)v.findViewById(R.id.tv02);
		TextPaint tp01 = tv02.getPaint();
		tp01.setFakeBoldText(true);
		selectJuHuiPersonCntChangeListener listener = new selectJuHuiPersonCntChangeListener(0);
		
		// Wheel values start at 1, so wheel index i means m_iCurSelectPersonCnt i+1, and the table
		// entry m_iSelectPerNum[i] is what gets shown.
		selectJuHuiPersonCntAdapter adapter = new selectJuHuiPersonCntAdapter(getActivity(),1, m_iSelectPerNum.length);
		wheelView1.setViewAdapter(adapter);
		wheelView1.setCurrentItem(m_iCurSelectPersonCnt-1);
		wheelView1.addChangingListener(listener);
		// This manual call stores the current index as the pending value, so pressing confirm
		// without scrolling keeps the current count instead of resetting it to the first entry.
		listener.onChanged(wheelView1, 0, m_iCurSelectPersonCnt-1);
		
		final Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("选择活动人数")
				.setView(v)
				.setIcon(R.drawable.fbtn_common_set)
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WheelViewAdapter viewAdapter = wheelView1.getViewAdapter();
						try {
							if (viewAdapter != null) {
								
								if (wheelView1.getViewAdapter() instanceof selectJuHuiPersonCntAdapter) {
									selectJuHuiPersonCntAdapter adpter = (selectJuHuiPersonCntAdapter)wheelView1.getViewAdapter();
									
									// Adds the adapter's minimum (1) to turn the wheel index into
									// the 1-based count. Wheel index 3 gives count 4, and
									// m_iSelectPerNum[3] = 5 shows "5人".
									m_iNewSelectPersonCnt += adpter.getSMinValue();
									m_iCurSelectPersonCnt = m_iNewSelectPersonCnt;
									// Back to -1 so that wheel events after confirm no longer
									// change the pending value.
									m_iNewSelectPersonCnt = -1;
									int iCnt = m_iSelectPerNum[m_iCurSelectPersonCnt-1] ;
									// A table value of 0 means no limit. The review layer is shown
									// only in that case and only in party mode; any fixed
									// headcount hides it.
									if (iCnt <= 0) {
										m_tvJuHuiCntShow.setText("不限");
										// (如果是聚会，需要看聚会数量是否是在二人约会基础上，再决定是否需要审核)
										m_llShenHeLayer.setVisibility(m_iCurSelectPersonType == 0 ? View.GONE
												: (m_iCurSelectPersonCnt == 1 ? View.VISIBLE: View.GONE));
									} else {
										m_tvJuHuiCntShow.setText(iCnt+ "人");
										// (如果是聚会，需要看聚会数量是否是在二人约会基础上，再决定是否需要审核)
										m_llShenHeLayer.setVisibility(View.GONE);
									}
									
								}
								
								dialog.dismiss();
							}

						} catch (Exception e) {
							LOGD("ActCreateFragment 聚会人数选择出错：" + e);
						}
						
					}
				}).create();
		
		dialog.show();
	}

	// / 隐藏键盘
	// / 隐藏输入法面板 输入法
	private InputMethodManager imm = null;
	
	public void hideInputMethod() {
		// The manager is looked up once and cached. The keyboard is hidden only when some view has
		// focus and that view has a window token.
		if (imm == null) {
			imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (imm != null) {
		    if (getActivity().getCurrentFocus() != null) {
			    if (getActivity().getCurrentFocus().getWindowToken() != null) {
			    	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			    }
		    }
		}
	}

	@Override
	protected ActCreateController createController() {
		// The callback object passed here is how every controller result reaches this fragment.
		ActCreateController mActCreateController = new ActCreateController(mListener);

		// The two selection colors are resolved here, next to where the controller is created.
		m_iColorUnSelected = getActivity().getResources().getColor(R.color.color_text_white);
		m_iColorSelected = getActivity().getResources().getColor(R.color.color_ffebae23);
		
		return mActCreateController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every widget lookup, listener and default value is set up in initWidgets before the view
		// is returned.
		mMainView = inflater.inflate(R.layout.nearby_huodong_add_actpage,container, false);
		initWidgets();
		return mMainView;
	}

	// / 初始化控件
	public void initWidgets() {
		// The receiver registered here is unregistered in onDestroy.
		registerBoradcastReceiver();
		
		// Sets the process-wide default locale to the system locale shown by the resources.
		Locale locale = getActivity().getResources().getConfiguration().locale; //系统语言
		Locale.setDefault(locale);
		
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnSubmit = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSubmit);
		
		m_gvHorizontalType = (GridView) mMainView.findViewById(R.id.gvHorizontalType);
		m_sv = (ScrollView) mMainView.findViewById(R.id.sv);

		m_tvPersonCntDate = (TextView) mMainView.findViewById(R.id.tvPersonCntDate);
		m_tvPersonCntJuHui = (TextView) mMainView.findViewById(R.id.tvPersonCntJuHui);
		m_imgPersonCntDate = (ImageView) mMainView.findViewById(R.id.imgPersonCntDate);
		m_imgPersonCntJuHui = (ImageView) mMainView.findViewById(R.id.imgPersonCntJuHui);

		m_rlDateFor = (RelativeLayout) mMainView.findViewById(R.id.rlDateFor);
		m_tvDateFor01 = (TextView) mMainView.findViewById(R.id.tvDateFor01);
		m_tvDateFor02 = (TextView) mMainView.findViewById(R.id.tvDateFor02);
		m_imgDateFor01 = (ImageView) mMainView.findViewById(R.id.imgDateFor01);
		m_imgDateFor02 = (ImageView) mMainView.findViewById(R.id.imgDateFor02);
		tvDateFor03 = (TextView) mMainView.findViewById(R.id.tvDateFor03);
		imgDateFor03 = (ImageView) mMainView.findViewById(R.id.imgDateFor03);
		
		m_llSetPayMoney = (LinearLayout) mMainView.findViewById(R.id.llSetPayMoney);
		m_edtPayMoney = (EditText) mMainView.findViewById(R.id.edtPayMoney);
		//可获优惠券
		m_rlCanUseCoupon = (RelativeLayout) mMainView.findViewById(R.id.rlCanUseCoupon);
		m_tvCanUseCoupon = (TextView) mMainView.findViewById(R.id.tvCanUseCoupon);
		
		m_edtActTheme = (EditText) mMainView.findViewById(R.id.edtActTheme);
		
		m_rlJuHuiCnt = (RelativeLayout) mMainView.findViewById(R.id.rlJuHuiCnt);
		m_tvJuHuiCntShow = (TextView) mMainView.findViewById(R.id.tvJuHuiCntShow);
		
		m_llShenHeLayer = (LinearLayout) mMainView.findViewById(R.id.llShenHeLayer);
		m_rlShenHe = (RelativeLayout) mMainView.findViewById(R.id.rlShenHe);
		m_imgShenHeShow = (ImageView) mMainView.findViewById(R.id.imgShenHeShow);
		
		m_llBindCircleShow = (LinearLayout) mMainView.findViewById(R.id.llBindCircleShow);
		m_rlBindCircle = (RelativeLayout) mMainView.findViewById(R.id.rlBindCircle);
		m_tvBindCircleShow = (TextView) mMainView.findViewById(R.id.tvBindCircleShow);

		m_tvPayFor01 = (TextView) mMainView.findViewById(R.id.tvPayFor01);
		m_tvPayFor02 = (TextView) mMainView.findViewById(R.id.tvPayFor02);
		m_tvPayFor03 = (TextView) mMainView.findViewById(R.id.tvPayFor03);
		m_tvPayFor04 = (TextView) mMainView.findViewById(R.id.tvPayFor04);
		m_imgPayFor01 = (ImageView) mMainView.findViewById(R.id.imgPayFor01);
		m_imgPayFor02 = (ImageView) mMainView.findViewById(R.id.imgPayFor02);
		m_imgPayFor03 = (ImageView) mMainView.findViewById(R.id.imgPayFor03);
		m_imgPayFor04 = (ImageView) mMainView.findViewById(R.id.imgPayFor04);

		m_rlTimeBtn = (RelativeLayout) mMainView.findViewById(R.id.rlTimeBtn);
		m_tvTimeShow = (TextView) mMainView.findViewById(R.id.tvTimeShow);
		
		m_rlAddressBtn = (RelativeLayout) mMainView.findViewById(R.id.rlAddressBtn);
		m_tvAddressShow = (TextView) mMainView.findViewById(R.id.tvAddressShow);

		m_rlActExplainBtn = (RelativeLayout) mMainView.findViewById(R.id.rlActExplainBtn);
		m_etActExplainShow = (EditText) mMainView.findViewById(R.id.etActExplainShow);
		m_tvActExplaintn_01 = (TextView) mMainView.findViewById(R.id.tvActExplaintn_01);

		m_imgActTitlePage02_01 = (ImageView) mMainView.findViewById(R.id.imgActTitlePage02_01);
		iv_add_rectangle=(ImageView) mMainView.findViewById(R.id.iv_add_rectangle);
		tv_title=(TextView)mMainView.findViewById(R.id.tv_title);
		// Every option row and button shares the fragment's onClick, where the debounce applies to
		// all of them.
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnSubmit.setOnClickListener(this);
		m_tvPersonCntDate.setOnClickListener(this);
		m_tvPersonCntJuHui.setOnClickListener(this);
		m_tvDateFor01.setOnClickListener(this);
		m_tvDateFor02.setOnClickListener(this);
		tvDateFor03.setOnClickListener(this);
		m_tvPayFor01.setOnClickListener(this);
		m_tvPayFor02.setOnClickListener(this);
		m_tvPayFor03.setOnClickListener(this);
		m_tvPayFor04.setOnClickListener(this);
		m_rlTimeBtn.setOnClickListener(this);
		m_rlAddressBtn.setOnClickListener(this);
		m_imgActTitlePage02_01.setOnClickListener(this);
		iv_add_rectangle.setOnClickListener(this);
		m_rlJuHuiCnt.setOnClickListener(this);
		m_rlShenHe.setOnClickListener(this);
		m_rlBindCircle.setOnClickListener(this);

		// When the explanation field loses focus, its focus is cleared and the keyboard is hidden.
		m_etActExplainShow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						LOGD("ActCreateFragment hasFocus = " + hasFocus);
						if (!hasFocus) {
							m_etActExplainShow.clearFocus();
							hideInputMethod();
						}
					}
				});
		// 活动说明相关
		// / 输入内容已经改变
		m_etActExplainShow.addTextChangedListener(new TextWatcher() {
					// onTextChanged holds on to the latest text so that afterTextChanged can
					// measure it and store it.
					private CharSequence temp;
					private int editStart;
					private int editEnd;
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The selection is read before any trimming, so the cursor can be put back
						// where the extra text was removed.
						editStart = m_etActExplainShow.getSelectionStart();  
		                editEnd = m_etActExplainShow.getSelectionEnd(); 
						LOGD("ActCreateFragment " + "您输入了" + temp.length()+ "个字符");
						
						
						// Limits the explanation to 150 characters by deleting the characters past
						// it just before the cursor. Setting the text again re-runs this watcher
						// with the shortened text.
						if(temp.length()>150){
			                int tempSelection = editStart - (temp.length() - 150);
							s.delete(tempSelection, editEnd);
			                m_etActExplainShow.setText(s);  
			                m_etActExplainShow.setSelection(tempSelection); 
						}
						// The explanation is stored on every change, so the length counter follows
						// the typing.
						ClickActExplainDetail_set(temp.toString());
					}
				});

		// Every key event also stores the trimmed text. The text watcher stores it untrimmed, so
		// whichever runs last decides what is kept.
		m_etActExplainShow.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						EditText clickEditText = (EditText) v;
						String text = clickEditText.getText().toString().trim();
						LOGD("ActCreateFragment 说明输入文字  = " + text);
						ClickActExplainDetail_set(text);
						return false;
					}
				});
		
		m_edtPayMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count){
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text that cannot be parsed, including empty text, counts as price 0. "12.5"
				// gives 12.5.
				if(s!=null){
					float price= 0;
					try {
						price = Float.valueOf(s.toString());
					} catch (Exception e) {
					}
					m_actPrice = price;
					// Any change to the fee clears the chosen coupon, so a coupon picked for the
					// old price is never kept.
					m_actMaxCoupon = 0;
					m_tvCanUseCoupon.setText("");
				}
			}
		});
		
		// / 基础数据设置
		m_iCurSelectPersonType = -1;
		// Starts in party mode. The -1 set just before guarantees that the mode switch is not
		// skipped.
		onClick(m_tvPersonCntJuHui);
		// Resetting the debounce lets the next synthetic click through straight away.
		lastTime = 0L;
		// / 默认
		onClick(CacheManager.instance().getUser().getSex() == 2 ? m_tvDateFor02: m_tvDateFor01);

		// Same reset before the default pay option, AA (index 2).
		lastTime = 0L;
		onClick(m_tvPayFor03);

		// / 默认为不需要审核
		SelectNeedShenHe(m_bNeedShenHe);

		// Until the user picks a time, the start time defaults to tomorrow at 18:00.
		m_tvTimeShow.setText(getInitStartTime());

		// / 设置水平类型Gridview
		setHorizontalTypeGridView();
		//判断进来的图片的样式
		getController().refreshCouponType(false);
		// The "type" extra picks the mode: 2 is a date, 1 is a party, and 3 is a party prefilled
		// from ToActCreate. After prefilling, type 3 is stored as 1, so the rest of the screen
		// treats it as a normal party.
		Intent intent=getActivity().getIntent();
		try {
			type=intent.getIntExtra("type", 1);
			if(type==2){
				ClickPersonCntDetail(0);
				m_iCurSelectType=0;
				tv_title.setText("创建约会");
				m_imgActTitlePage02_01.setVisibility(View.VISIBLE);
			}else if(type==1){
				ClickPersonCntDetail(1);
				m_iCurSelectType=1;
				tv_title.setText("创建聚会");
				iv_add_rectangle.setVisibility(View.VISIBLE);
			}else if(type==3){
				tv_title.setText("创建聚会");
				ClickPersonCntDetail(1);
				ActCreate actCreate=ToActCreate.i().getActCreate();
				nightType=actCreate.getTypeId();
				m_lCurSelectAddLatitude=actCreate.getLatitude();
				m_lCurSelectAddLongitude=actCreate.getLongitude();
				ClickActAddressDetail_set(actCreate.getKtvName(), actCreate.getKtvId());
				iv_add_rectangle.setVisibility(View.VISIBLE);
				// The prefilled category is turned back into a grid position using the same codes
				// the grid's party mapping produces: 1→0, 2→1, 4→2. Other codes keep the position
				// already set.
				switch (nightType) {
				case 1:
					m_iCurSelectType=0;
					break;
				case 2:
					m_iCurSelectType=1;
					break;
				case 4:
					m_iCurSelectType=2;
					break;
				}
				type=1;
			}
		} catch (Exception e) {
			// If reading the extra or the prefill throws, the screen still falls back to party
			// mode.
			ClickPersonCntDetail(1);
			e.printStackTrace();
		} 
	}
	//注册广播接收者
	public void registerBoradcastReceiver() {
		// Another screen can hand over a venue through a broadcast with this action, carrying the
		// name and an int id.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.NightDetailsFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.NightDetailsFragment")) {
				String ktvName=intent.getStringExtra("ktvName");
				// The id is sent as an int extra and widened to long, with 0 when it is missing.
				// The address is set even when the name is null.
				long ktvId=Long.valueOf(intent.getIntExtra("ktvId", 0)+"");
				ClickActAddressDetail_set(ktvName, ktvId);
			}
		}
	};
	//////////////////////////////////////////////////////////////////////////////
	// 是否需要设置费用和优惠券
	private void setNeedPayForType(boolean b) {

		// Passing null as the coupon row's click listener makes it ignore taps whenever no fee
		// applies.
		m_llSetPayMoney.setVisibility(b ? View.VISIBLE : View.GONE);
		m_rlCanUseCoupon.setOnClickListener(!b ? null : this);
	}

	/**
	 * 获取初始时间值，默认为明天 18:00
	 * 
	 */
	private String getInitStartTime() {
		// Returns an empty string if formatting throws, and the submit check then asks for a start
		// time.
		String czRetTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar calendar = Calendar.getInstance();
			Date dt = new Date();
			calendar.setTime(dt);
			// Adding one day through Calendar rolls over month and year ends correctly.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			String czNextTime = sdf.format(calendar.getTime());
			czRetTime = czNextTime + " 18:00";

		} catch (Exception e) {
			LOGD("ActCreateFragment getInitStartTime ERROR e = " + e);
		}
		return czRetTime;
	}


	// / 设置水平类型Gridview
	private void setHorizontalTypeGridView() {
		// The grid is sized in pixels from dp values: (315+140) dp wide with 64 dp columns, seven
		// across. At density 2.0 that is 910 px wide with 128 px columns.
		float density = MixHelper.getDensity(getActivity());
		int iGirdViewWidth = (int) ((315+140) * density);
		int iGridColumeWidth = (int) (64 * density);
		int itemCount = 7;
		LOGD("ActCreateFragment density = " + density);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(iGirdViewWidth,-1);
		m_gvHorizontalType.setLayoutParams(linearParams);
		m_gvHorizontalType.setColumnWidth(iGridColumeWidth);
		m_gvHorizontalType.setHorizontalSpacing(1);
		// NO_STRETCH keeps every column at exactly the set width, so the seven cells fit the fixed
		// grid width.
		m_gvHorizontalType.setStretchMode(GridView.NO_STRETCH);
		m_gvHorizontalType.setNumColumns(itemCount);

		// / 适配器
		mTypeGridViewAdapt = new TypeGridViewAdapt(getActivity(), itemCount);
		m_gvHorizontalType.setAdapter(mTypeGridViewAdapt);

		// / item点击事件
		m_gvHorizontalType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 将选中的位置转换为上传用的活动类型
				if(type==1){
					// The party grid maps positions 0–6 to codes 1, 2, 4, 6, 7, 8, 11.
					switch (position) {
					case 0:
						nightType=1;
						break;
					case 1:
						nightType=2;
						break;
					case 2:
						nightType=4;
						break;
					case 3:
						nightType=6;
						break;
					case 4:
						nightType=7;
						break;
					case 5:
						nightType=8;
						break;
					case 6:
						nightType=11;
						break;
					}
				}else{
					// Every other mode maps positions 0–6 to 2, 4, 6, 7, 8, 10, 11. The same
					// position can mean a different code depending on type.
					switch (position) {
					case 0:
						nightType=2;
						break;
					case 1:
						nightType=4;
						break;
					case 2:
						nightType=6;
						break;
					case 3:
						nightType=7;
						break;
					case 4:
						nightType=8;
						break;
					case 5:
						nightType=10;
						break;
					case 6:
						nightType=11;
						break;
					}
				}
				// The position is stored and then the grid is redrawn. Changing the category also
				// clears the address text, because the venue list depends on the category.
				m_iCurSelectType = position;

				// 1.刷新Gridview
				resetTypeGridView();
				//刷新地点
				ClickUpActTypeDetail();
			}
		});
	}

	// / 刷新Gridview
	private void resetTypeGridView() {
		// Setting the same adapter again makes the grid rebuild every cell, and getView then
		// repaints the highlight for the new position.
		m_gvHorizontalType.setAdapter(mTypeGridViewAdapt);
	}

	/**
	 * Grid cells show a label and icon from AppCommonInfo for each position and the current type.
	 * The cell at m_iCurSelectType gets the color icon and highlight text, and all others get the
	 * gray icon and white text.
	 */
	public class TypeGridViewAdapt extends BaseAdapter {
		private Context mContext = null;
		private int m_iTypeCnt = 0;
		private LayoutInflater mInflater = null;

		public TypeGridViewAdapt(Context cxt, int iTypeCnt) {
			mContext = cxt;
			mInflater = LayoutInflater.from(mContext);
			m_iTypeCnt = iTypeCnt;
		}

		/**
		 * The count is fixed when the adapter is made (seven here), not taken from a data list.
		 */
		public int getCount() {
			return m_iTypeCnt;
		}

		public Object getItem(int position) {
			return AppCommonInfo.instance().getActTitleName(position,type);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Cells are reused through the holder stored as the view's tag, so each cell inflates
			// its layout only once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.nearby_huodong_add_actpage_gridview_item, parent,false);

				viewHolder.mh_img01 = (XCRoundImageView) convertView.findViewById(R.id.img01);
				viewHolder.mh_tv01 = (TextView) convertView.findViewById(R.id.tv01);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.mh_tv01.setText(AppCommonInfo.instance().getActTitleName(position,type));
			viewHolder.mh_iPosition = position;

			Resources res = mContext.getResources();

			// Clickability and colors are set again on every bind, because a reused cell may have
			// been the highlighted one before.
			if (position == m_iCurSelectType) {
				convertView.setClickable(true);
				viewHolder.mh_img01.setImageResource(AppCommonInfo.instance().getActTitleRID_84(position,type));
				viewHolder.mh_tv01.setTextColor(res.getColorStateList(R.color.color_ffebae23));
			} else {
				convertView.setClickable(false);
				viewHolder.mh_img01.setImageResource(AppCommonInfo.instance().getActTitleRID_84GRAY(position,type));
				viewHolder.mh_tv01.setTextColor(res.getColorStateList(R.color.color_text_white));
			}

			return convertView;
		}

		class ViewHolder {
			XCRoundImageView mh_img01;
			TextView mh_tv01;
			int mh_iPosition;
		}
	}

	/**
	 * Wheel item texts come from m_iSelectPerNum. The minimum value is kept here as well, so the
	 * confirm handler can turn a wheel index into the 1-based count.
	 */
	private class selectJuHuiPersonCntAdapter extends NumericWheelAdapter {
		private int iSelectMinValue = 0;
		private int iSelectMaxValue = 1;

		public selectJuHuiPersonCntAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			iSelectMinValue = minValue;
			iSelectMaxValue = maxValue;
		}

		public int getSMinValue() {
			return iSelectMinValue;
		}

		public int getSMaxValue() {
			return iSelectMaxValue;
		}

		@Override
		public CharSequence getItemText(int index) {
			String czRetItem = "";
			// An index outside the item count gives null instead of text.
			if (index >= 0 && index < getItemsCount()) {
				int value = iSelectMinValue + index;
				
				// Value 1 is the first table entry, 0, so it is shown as "不限".
				if (value <= 1) {
					czRetItem = "不限";
				} else {
					try{
						// Value v shows m_iSelectPerNum[v-1]. Value 13 shows 50, and a value past
						// the table falls back to the number itself.
						czRetItem = "" + m_iSelectPerNum[value - 1];
					} catch(Exception e) {
						AppCommonInfo.LOGE("------- value = " + value);		
						czRetItem = "" + value;
					}
				}
				
			} else {
				czRetItem = null;
			}
			return czRetItem;
		}
	}

	/**
	 * The wheel reports the index that is now selected. That index becomes the pending count only
	 * while a dialog session is open.
	 */
	private class selectJuHuiPersonCntChangeListener implements OnWheelChangedListener {
		private int iCurSelectNum = 0;

		public selectJuHuiPersonCntChangeListener(int i) {
			iCurSelectNum = i;
		}

		public int getICurSelectNum() {
			return iCurSelectNum;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue,int newValue) {
			// When m_iNewSelectPersonCnt is -1, no dialog is being confirmed, so the change is
			// ignored.
			if (m_iNewSelectPersonCnt >= 0) {
				iCurSelectNum = newValue;
				m_iNewSelectPersonCnt = newValue;
			}
		}
	}
	
	/////////////////////////////优惠券显示/////////////////////////////

	private ShowTipsDialog<ArrayList<GetCouponTypeResponse.OutPut>> mSelectCouponDialog = null;

	/**
	 * 显示选择优惠券的dialog
	 */
	public void showSelectCouponDialog()
	{
		// With no coupons available, the user gets a toast and no dialog opens.
		ArrayList<GetCouponTypeResponse.OutPut> couponList = getController().getCouponTypeList();
		if((couponList==null) ||(couponList.size()==0)){
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_cant_setcoupon));
			return;
		}
		
		// The dialog and its labels are built on the first call only. Later calls reuse them and
		// pass in the current list.
		if (mSelectCouponDialog==null)
		{
			mSelectCouponDialog = new ShowTipsDialog<ArrayList<GetCouponTypeResponse.OutPut>>(getActivity(), mSelectCouponListener);
			ArrayList<String> s = new ArrayList<String>();
			int iT = 0;
			// 最多显示 9 项
			for (GetCouponTypeResponse.OutPut op:couponList) {
				// Only the first nine coupons (counter 0 to 8) get a label. Each label is the
				// whole-number amount followed by a unit string, so 10.0 becomes "10" plus that
				// string.
				if (iT<=8) {
					s.add(""+(int)op.getMoney() + MixHelper.getResString(getActivity(), R.string.act_select_coupon_x));
				}else{
					break;
				}
				 
				
				iT++;
			}
			mSelectCouponDialog.setItem(s,MixHelper.getResString(getActivity(), R.string.act_select_coupon_tip),MixHelper.getResString(getActivity(), R.string.act_select_no_coupon));
			mSelectCouponDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		// The list passed here comes back in the click callback, where a choice is turned back
		// into a coupon.
		mSelectCouponDialog.show(couponList);
		
	}
	
	/**
	 * 窗口选择的处理
	 */
	public ShowTipsDialog.IShowTipsDialogonClick<ArrayList<GetCouponTypeResponse.OutPut>> mSelectCouponListener  = new ShowTipsDialog.IShowTipsDialogonClick<ArrayList<GetCouponTypeResponse.OutPut>>()
	{
		// Cancel picks "no coupon" and sets the amount to 0. ID_1 to ID_10 are choices in list
		// order.
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, ArrayList<GetCouponTypeResponse.OutPut> couponList)
		{
			if (itemId == ShowTipsDialog.TIPID.ID_CANCEL)
			{
				m_actMaxCoupon = 0;
				m_tvCanUseCoupon.setText(MixHelper.getResString(getActivity(), R.string.act_select_no_coupon));
			}
			else if ((itemId.ordinal() >= ShowTipsDialog.TIPID.ID_1.ordinal()) &&(itemId.ordinal() <= ShowTipsDialog.TIPID.ID_10.ordinal()))
			{
				GetCouponTypeResponse.OutPut op = null;
				try
				{
					// The choice's offset from ID_1 is its list index: ID_3 gives index 2. An
					// index past the list throws here, op stays null and the user sees an error
					// toast.
					op = couponList.get(itemId.ordinal()-ShowTipsDialog.TIPID.ID_1.ordinal());
				}
				catch (Exception e)
				{
				}
				
				if (op != null) {
					// With this flag false, the price comparison never stops a choice, so the
					// coupon amount is always taken.
					boolean bShow = false;
					if (bShow && m_actPrice<op.getMoney()) {
						MyToastUtils.showToast(getActivity(),MixHelper.getResString(getActivity(),R.string.act_coupon_greater_price));
					} else {
						m_actMaxCoupon = op.getMoney();
						m_tvCanUseCoupon.setText(""+(int)op.getMoney() + MixHelper.getResString(getActivity(), R.string.act_select_coupon_x));
					}
				} else {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_get_coupon_jine_error));
				}
			}
		}
	};
	/**
	 * Created on first use and then reused, so the same dialog instance handles both the launch
	 * and the result.
	 */
	private ShowTakePhotoDialog mShowTakePhotoDialog=null;
	/**
	 * Set to true just before the picker opens. A fragment rebuilt while the picker was open
	 * starts with false, and that is the case where afterResultActivity restores the form.
	 */
	private boolean mStartNewActSet = false;
	private ShowTakePhotoDialog getShowTakePhotoDialog() {
		
		if(mShowTakePhotoDialog == null) {
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this,getActivity(), mShowTakePhotoDialogLit);
		}
		return mShowTakePhotoDialog;
	}
	
	private void toShowTakePhotoDialog() {
		
		getShowTakePhotoDialog().show();
	}
	/**
	 * Saves the form before the photo or gallery activity opens, and restores it when the result
	 * comes back.
	 */
	private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog() {
		
		@Override
		public void beferoStartActivity(int iTakePhotoOrSelectPictureFlag) {
			// This instance still holds its fields, so setting the flag here makes
			// afterResultActivity skip the restore if the same instance receives the result.
			mStartNewActSet = true;
			try{
				HashMap<String, Object> map = new HashMap<String, Object>();
	
				map.put("curSelectType", m_iCurSelectType);
				map.put("nightType", nightType);
				map.put("curSelectPersonType", m_iCurSelectPersonType);
				map.put("curSelectPersonSex", m_iCurSelectPersonSex);
				map.put("curSelectPersonCnt", m_iCurSelectPersonCnt);
				map.put("newSelectPersonCnt", m_iNewSelectPersonCnt);
				map.put("curSelectPayType", m_iCurSelectPayType);
				map.put("curSelectAddress", m_czCurSelectAddress);
				map.put("curSelectAddressId", m_lCurSelectAddressId);
				map.put("curSelectAddLatitude", m_lCurSelectAddLatitude);
				map.put("curSelectAddLongitude", m_lCurSelectAddLongitude);
				map.put("curSelectExplain", m_czCurSelectExplain);
				map.put("curSelectActPicURL", m_czCurSelectActPicURL);
				map.put("actPrice", m_actPrice);
				map.put("actMaxCoupon", m_actMaxCoupon);
				map.put("actTheme", m_edtActTheme.getText().toString());
				map.put("needShenHe", m_bNeedShenHe);
				map.put("bindCircleId", m_lBindCircleId);
				map.put("bindCircleName", m_czBindCircleName);
				map.put("bindCircleUrl", m_czBindCircleUrl);
				
				String saveData = JSON.toJSONString(map);
				LOGD("-----beferoStartActivity--saveData = " + saveData);
	
				// Every field needed to rebuild the form goes into one JSON string under the
				// trimmed TAG.
				PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);
				
			}catch(Exception e){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"error = "+e);
			}
			
		}
		
		@Override
		public void afterResultActivity(int iTakePhotoOrSelectPictureFlag) {
			
			LOGD("-----afterResultActivity--mStartNewActSet = " + mStartNewActSet);
			try{
				
				// Reading saved data that is empty or missing makes the later field reads throw,
				// and the catch below skips the restore.
				String saveData = PrefManager.instance().getFragmentSaveData(TAG.trim());
				LOGD("-----afterResultActivity--saveData = " + saveData);
				JSONObject jsonObject = JSON.parseObject(saveData);
				
				int curSelectType = jsonObject.getIntValue("curSelectType");
				// Data saved without a "nightType" entry keeps the current category code instead
				// of reading 0.
				int savedNightType = jsonObject.containsKey("nightType") ? jsonObject.getIntValue("nightType") : nightType;
				int curSelectPersonType = jsonObject.getIntValue("curSelectPersonType");
				int curSelectPersonSex = jsonObject.getIntValue("curSelectPersonSex");
				int curSelectPersonCnt = jsonObject.getIntValue("curSelectPersonCnt");
				int newSelectPersonCnt = jsonObject.getIntValue("newSelectPersonCnt");
				int curSelectPayType = jsonObject.getIntValue("curSelectPayType");
				String curSelectAddress = jsonObject.getString("curSelectAddress");
				long curSelectAddressId = jsonObject.getLongValue("curSelectAddressId");
				double curSelectAddLatitude = jsonObject.getDoubleValue("curSelectAddLatitude");
				double curSelectAddLongitude = jsonObject.getDoubleValue("curSelectAddLongitude");
				String curSelectExplain = jsonObject.getString("curSelectExplain");
				String curSelectActPicURL = jsonObject.getString("curSelectActPicURL");
				float actPrice = jsonObject.getFloatValue("actPrice");
				float actMaxCoupon = jsonObject.getFloatValue("actMaxCoupon");
				String actTheme = jsonObject.getString("actTheme");
				boolean needShenHe = jsonObject.getBooleanValue("needShenHe");
				long bindCircleId = jsonObject.getLongValue("bindCircleId");
				String bindCircleName = jsonObject.getString("bindCircleName");
				String bindCircleUrl = jsonObject.getString("bindCircleUrl");
				
				
				// The saved data is cleared straight after reading, so it is applied at most once.
				PrefManager.instance().setFragmentSaveData(TAG.trim(), "");
				// The restore runs only on a fresh instance, where the flag is still false. It
				// then sets the flag so the restore cannot run a second time.
				if (mStartNewActSet == false) {
					mStartNewActSet = true;
					
					
					m_iCurSelectPersonCnt = curSelectPersonCnt;
					nightType = savedNightType;
					m_iNewSelectPersonCnt = newSelectPersonCnt;
					m_lCurSelectAddLatitude = curSelectAddLatitude;
					m_lCurSelectAddLongitude = curSelectAddLongitude;
					// / 绑定朋友圈
					m_lBindCircleId = bindCircleId;
					m_czBindCircleName = bindCircleName;
					m_czBindCircleUrl = bindCircleUrl;
					m_bNeedShenHe = needShenHe;
					
					// The grid position is set before the mode switch, but a mode equal to the
					// current one returns early there.
					if (m_gvHorizontalType != null) {
						m_gvHorizontalType.setSelection(m_iCurSelectType = curSelectType);
					}
					// The mode is restored before pay and sex, because ClickPersonCntDetail resets
					// the pay option and the rows that are shown.
					ClickPersonCntDetail(curSelectPersonType);
					//选择男或女
					ClickDateForSexDetail(curSelectPersonSex-1);
					//选择收费类型
					ClickPayForDetail(curSelectPayType);
					//选择地址
					ClickActAddressDetail_set(curSelectAddress, curSelectAddressId);					
					//输入活动说明
					m_etActExplainShow.setText(curSelectExplain);
					//选择活动图片
					ClickActPicDetail_set(curSelectActPicURL);
					//输入活动主题
					m_edtActTheme.setText(actTheme);
					//选择绑定朋友圈
					m_tvBindCircleShow.setText(m_czBindCircleName);
					//选择是否需要审核
					SelectNeedShenHe(m_bNeedShenHe);
					// The saved count is a 1-based index into the table, so count 4 shows
					// m_iSelectPerNum[3] = "5人".
					int iCnt = m_iSelectPerNum[m_iCurSelectPersonCnt-1];
					if (iCnt <= 0) {
						m_tvJuHuiCntShow.setText("不限");
					} else {
						m_tvJuHuiCntShow.setText(iCnt+ "人");
						
					}
					//选择活动费用
					if (actPrice > 0) {
						// Setting the fee text runs the fee watcher, which sets the coupon to 0.
						// So the saved price and coupon are assigned only after that.
						m_edtPayMoney.setText("" + (int)(actPrice));
						// Only the whole-number part of the price is shown, but the stored price
						// keeps its full value.
						m_actPrice = actPrice;
						m_actMaxCoupon = actMaxCoupon;
						if (actMaxCoupon > 0) {
							m_tvCanUseCoupon.setText("" + (int) actMaxCoupon + MixHelper.getResString(getActivity(), R.string.act_select_coupon_x));
						} else {
							m_tvCanUseCoupon.setText(MixHelper.getResString(getActivity(), R.string.act_select_no_coupon));
						}
					} else {
						m_edtPayMoney.setText("");
						m_tvCanUseCoupon.setText("");
					}
				}
				
			}catch(Exception e){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"error = "+e);
			}
			
		}
	};
	
	/**
	 * After a successful upload, the returned URL becomes the activity picture and the progress
	 * dialog closes.
	 */
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {
		@Override
		public void onSuccess(String url) {
			//把返回的url进行显示同时进行赋值
			ClickActPicDetail_set(url);
			ProgressDialogUtils.stopProgressDialog();
		}

		@Override
		public void onProcess(long current, long total) {
			// Logs progress as a percentage: 50 of 200 bytes logs 25.0%.
			LOGI("ActCreateFragment 图片上传中。。。" + current * 100.0F / total + "%");
		}

		@Override
		public void onFailure(String reason) {
			ProgressDialogUtils.stopProgressDialog();
			Log.d("devlog","图片上传失败---reason---"+reason);
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 21 is the circle selector started by SelectBindCircle, and its result comes back
		// as a JSON string extra. Any other request code goes to the photo dialog.
		if (requestCode == 21) {// 绑定圈子返回的处理
			if(resultCode == Activity.RESULT_OK && data!=null){
				
				try{
					// A missing or malformed extra throws inside the try, and the current binding
					// is kept.
					String cz = data.getStringExtra("bindCircleResData");
					JSONObject jsonObject = JSON.parseObject(cz);
					long bindCircleId = jsonObject.getLongValue("bindCircleId");
					String bindCircleName = jsonObject.getString("bindCircleName");
					String bindCircleUrl = jsonObject.getString("bindCircleUrl");
					
					m_lBindCircleId = bindCircleId;
					m_czBindCircleName = bindCircleName;
					m_czBindCircleUrl = bindCircleUrl;
					m_tvBindCircleShow.setText(m_czBindCircleName);
				}catch(Exception e){
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"error = "+e);
				}
			}
			
		}else{
			// A party picture is processed at 720×348 and a date picture at 640×640, matching the
			// wide and square previews.
			if(type==1){
				getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data,6,uploadListener,true,720,348);
			}else{
				getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data,6,uploadListener,true,640,640);
			}
		}
	}

	@Override
	public void setTheme(Context context) {
		// API 11 and later get the Holo light no-action-bar style; earlier levels get the plain
		// light no-title style.
		if(Build.VERSION.SDK_INT>=11){
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		}else{
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initWidgets registered on the same activity.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
}
