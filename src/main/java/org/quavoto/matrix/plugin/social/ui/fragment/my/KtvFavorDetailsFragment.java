/*
 * Shows the details of one KTV group-buy offer whose id arrives in the hosting activity's intent.
 * createController reads that id, onCreateView builds the views and asks the controller for the
 * offer, and the listener's onFavorInfo passes the controller output to setData. setData fills the
 * page and stores favorInfo, ktvInfo, ktvphone and photosUrl. The click handlers read those
 * fields, so sharing, reporting, calling and navigating do nothing until the offer has loaded, and
 * the share popup's listener sets STR_SHARE before it calls shareDialog.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvFavorDetailsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.FavorInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.ViewPagerFavorPhotoAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TipOffFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.ShareUtils;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class KtvFavorDetailsFragment extends SFragment<KtvFavorDetailsController>
		implements View.OnClickListener, IBackPressedListener,
		ViewPager.OnPageChangeListener {
	private View view;
	private String[] photosUrl;
	private ImageView[] mImageViews;
	private RatingBar rb_avgscore;

	private RelativeLayout rl_phone, rl_address, rlLoading;
	private TextView tv_name, tv_address, tv_distance, tv_details, tv_tips,
			tv_effect, tv_use_time, tv_order_time, tv_range, tv_rule, tv_report,
			tv_money, tv_favor_money, tv_title, tv_phone_order,
			tv_current_photos, tv_photos_number;
	private Button bt_share, bt_report;
	private ImageView iv_back_back;
	private ScrollView sl_main;
	private ViewPager vp_photos;

	/**
	 * Stays 0 when the intent has no "id" extra or reading it throws; the same value drives the
	 * request, the report and the share links.
	 */
	private long id = 0;// 点击的项目id
	private FavorInfo favorInfo;// 团购信息
	private KtvInfo ktvInfo;// KTV信息
	private String ktvphone = "";// 电话
	private ShareUtils shareUtils;// 分享
	/**
	 * Set by the share popup just before shareDialog runs; the value "copy" makes shareDialog copy
	 * the content instead of sharing it to a channel.
	 */
	private String STR_SHARE = "";// 分享到哪里

	private CustomPopupWindow channelPopupWindow;// 分享弹窗

	@Override
	protected KtvFavorDetailsController createController() {
		// The id is read here so it is ready before onCreateView sends the request; a failure only
		// prints the stack trace and leaves id at 0.
		try {
			Intent intent = getActivity().getIntent();
			id = intent.getLongExtra("id", 0);// 获取传递过来的值。
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new KtvFavorDetailsController(listener);
	}

	// 弹窗监听
	private View.OnClickListener channelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_firend:
				STR_SHARE = ShareUtils.SHARED_WECHATCIRCLE;
				shareDialog(id);
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_weixin:
				STR_SHARE = ShareUtils.SHARED_WECHAT;
				shareDialog(id);
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_qq:
				STR_SHARE = ShareUtils.SHARED_QQ;
				shareDialog(id);
				channelPopupWindow.dismiss();
				break;

			case R.id.ll_copy:
				STR_SHARE = "copy";
				shareDialog(id);
				channelPopupWindow.dismiss();
				break;
			}
		}
	};

	private KtvFavorDetailsController.KtvFavorDetailsListener listener = new KtvFavorDetailsController.KtvFavorDetailsListener() {

		@Override
		public void onNetFailed() {// 网络连接错误

			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onFavorInfo(boolean result, String msg) {
			if (result) {
				if (getController().getOutput() != null) {
					setData(getController().getOutput());
					// Swaps the loading layout for the content that initView hid.
					rlLoading.setVisibility(View.GONE);
					sl_main.setVisibility(View.VISIBLE);
				} else {
					MyToastUtils.getShortToastByString(getActivity(), msg);// 获取失败
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ktv_favor_details, container,
				false);
		// initView must run before the request, because the request's callback uses rlLoading and
		// sl_main, which are looked up there.
		initView();

		getController().getFavorInfo(id);
		return view;
	}

	/**
	 * 初始化view
	 * */
	private void initView() {
		shareUtils = new ShareUtils(this, getActivity());

		iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
		bt_share = (Button) view.findViewById(R.id.bt_share);
		bt_report = (Button) view.findViewById(R.id.bt_report);

		vp_photos = (ViewPager) view.findViewById(R.id.vp_photos);
		tv_current_photos = (TextView) view
				.findViewById(R.id.tv_current_photos);
		tv_photos_number = (TextView) view.findViewById(R.id.tv_photos_number);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_phone_order = (TextView) view.findViewById(R.id.tv_phone_order);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_favor_money = (TextView) view.findViewById(R.id.tv_favor_money);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rb_avgscore = (RatingBar) view.findViewById(R.id.rb_avgscore);

		rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);

		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_details = (TextView) view.findViewById(R.id.tv_details);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_effect = (TextView) view.findViewById(R.id.tv_effect);
		tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
		tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
		tv_range = (TextView) view.findViewById(R.id.tv_range);
		tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		tv_report = (TextView) view.findViewById(R.id.tv_report);

		rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);
		sl_main = (ScrollView) view.findViewById(R.id.sl_main);

		iv_back_back.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_address.setOnClickListener(this);

		// The page starts in the loading state until onFavorInfo has data to show.
		rlLoading.setVisibility(View.VISIBLE);
		sl_main.setVisibility(View.GONE);

	}

	private void setData(FavorInfo info) {
		favorInfo = info;

		// KTV对象
		ktvInfo = new KtvInfo();
		// Builds a KtvInfo from the offer's KTV fields so the address click can pass it on as
		// JSON; the id goes through its string form and must parse as an int, e.g. 12 becomes "12"
		// and then 12.
		ktvInfo.setId(Integer.valueOf(info.getKtvid() + ""));
		ktvInfo.setLatitude(info.getKtvlatitude());
		ktvInfo.setLongitude(info.getKtvlongitude());
		ktvInfo.setAddress(info.getKtvaddress());
		ktvInfo.setKtvName(info.getKtvname());
		ktvInfo.setAvgScore(info.getAvgscore());

		// 电话
		ktvphone = info.getKtvphone();

		// vp图片
		if (!CustomManager.isEmpty(info.getPhotos())) {
			// The photos come as one comma-separated string, e.g. "a.jpg,b.jpg" gives two pages
			// and the total "/2"; with no photos no adapter is set and photosUrl stays null.
			photosUrl = info.getPhotos().split(",");

			// With a single photo both counters are hidden, since there is nothing to page
			// through.
			if (photosUrl.length == 1) {
				tv_current_photos.setVisibility(View.GONE);
				tv_photos_number.setVisibility(View.GONE);
			}
			tv_photos_number.setText("/" + photosUrl.length);
			vp_photos.setAdapter(new ViewPagerFavorPhotoAdapter(getActivity(),
					photosUrl, mImageViews));
			vp_photos.setOnPageChangeListener(this);
		}

		tv_title.setText(info.getName());// 名称

		// 预约
		if (info.getIsappoint() == 1) {
			// Flag 1 means an appointment is needed, so the phone-order label appears and the
			// booking text quotes the KTV phone; any other value says no booking is needed.
			tv_phone_order.setVisibility(View.VISIBLE);
			tv_order_time.setText("【预约信息】\n "
					+ "到店消费前请电话预约:" + info.getKtvphone());
		} else {
			tv_phone_order.setVisibility(View.GONE);
			tv_order_time.setText("【预约信息】\n "
					+ "无需预约，如遇消费高峰时段您可能需要排队");
		}

		// Both prices get the yuan sign in front; the original price is then drawn struck through.
		tv_favor_money.setText("￥" + info.getFavorcost());// 最新价
		tv_money.setText("￥" + info.getSrccost());// 原价
		tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_name.setText(info.getKtvname());

		// 评分
		rb_avgscore.setRating(MixHelper.getShowAvgScore(info.getAvgscore()));
		
		tv_address.setText(info.getKtvaddress());
		tv_distance.setText(MixHelper.formatDistanceToString(info.getKtvdistance(), 2));
		tv_details.setText(info.getBrief());
		tv_tips.setText(info.getBriefremark());
		tv_effect.setText("【有效期】\n " + info.getStarttime() + "至"
				+ info.getEndtime());
		tv_use_time.setText("【使用时间】\n " + info.getUsestarttime()
				+ "-" + info.getUseendtime());
		tv_range.setText("【适用范围】\n " + info.getRange());

		// Both rule texts cap use at 1 to maxusenum people, e.g. maxusenum 4 gives "1-4", and
		// differ only in whether the package may be stacked, which flag 1 allows.
		if (info.getIsadd() == 1) {
			tv_rule.setText("【使用规则提醒】\n " + "(1)、本套餐仅限1-"
					+ info.getMaxusenum() + "人使用\n" + " (2)、本套餐可累计叠加使用");
		} else {
			tv_rule.setText("【使用规则提醒】\n " + "(1)、本套餐仅限1-"
					+ info.getMaxusenum() + "人使用\n" + " (2)、本套餐不可累计叠加使用");
		}

		// An empty remark still shows the heading, so the section keeps its place.
		if (CustomManager.isEmpty(info.getFavorremark())) {
			tv_report.setText("【温馨提示】\n ");
		} else {
			tv_report.setText("【温馨提示】\n " + info.getFavorremark());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back_back:
			onBackPressed();
			break;

		// 分享
		case R.id.bt_share:
			// Ignored until setData has run; a new popup is built on every tap and shown centred
			// over the window of bt_share.
			if (favorInfo != null) {
				channelPopupWindow = new CustomPopupWindow(getActivity(),
						channelOnClickListener, tv_current_photos);
				channelPopupWindow.showAtLocation(bt_share, Gravity.CENTER, 0,
						0);
			}
			break;

		// 举报
		case R.id.bt_report:

			if (favorInfo != null) {
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				// The report screen receives source type "100" with this offer's id as the
				// reported item.
				userInfoMap.put("sourceType", "100");
				userInfoMap.put("tipOffId", id + "");

				ContainerHelper.launchFragmentToPut(getActivity(), null,
						TipOffFragment.class, "userInfoMap", userInfoMap);
			}

			break;

		// 电话
		case R.id.rl_phone:
			// ktvphone starts as "" and is filled by setData, so nothing happens before the offer
			// loads or when the offer has no phone.
			if (!CustomManager.isEmpty(ktvphone)) {
				CallPhoneDialog.show(ktvphone, getActivity());
			}
			break;

		// 地址
		case R.id.rl_address:
			// ktvInfo exists only after setData. The map screen gets the KTV as JSON, plus the
			// city, position and start name of the cached user.
			if (ktvInfo != null) {
				HashMap<String, Object> navigateData = new HashMap<String, Object>();
				navigateData.put("ktv", JSON.toJSONString(ktvInfo));
				navigateData.put("cityName", CacheManager.instance().getUser()
						.getCityName());

				navigateData.put(
						"myLocation",
						new LatLng(CacheManager.instance().getUser()
								.getLatitude(), CacheManager.instance()
								.getUser().getLongitude()));

				navigateData.put("startName", CacheManager.instance().getUser()
						.getStartName());

				ContainerHelper.launchFragmentToPut(getActivity(), null,
						MapNavigateFragment.class, "navigateData", navigateData);
			}
			break;
		}
	}

	// 分享弹窗
	private void shareDialog(long id) {
		// Runs only from the share popup, which opens only after favorInfo is set. The image URL
		// is left out when the offer had no photos, because photosUrl is then still null.
		String text = "仅售" + favorInfo.getFavorcost() + "元,"
				+ favorInfo.getKtvname();

		// The text reads e.g. "仅售68元," followed by the KTV name when favorcost is 68; the three
		// link keys below all get the share prefix followed by the id, e.g. id 15 gives the prefix
		// plus "15".
		HashMap<String, String> mes = new HashMap<String, String>();
		mes.put("title", favorInfo.getName());
		if (photosUrl != null) {
			mes.put("imageUrl", photosUrl[0]);
		}
		mes.put("text", text);
		mes.put("showType", "ktvfavor");
		mes.put("titleUrl", Container.H5_SHARE_FAVOR + id);
		mes.put("url", Container.H5_SHARE_FAVOR + id);
		mes.put("mySrcUrl", Container.H5_SHARE_FAVOR + id);

		// "copy" comes only from the copy option; any other value is a channel name handed to
		// showShare.
		if (STR_SHARE.equals("copy")) {
			shareUtils.copy(mes);
		} else {
			shareUtils.showShare(STR_SHARE, mes);
		}
	}

	@Override
	public void onBackPressed() {
		// Back here closes the whole hosting activity rather than returning to an earlier
		// fragment.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/* ViewPager */

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 当前图片顺序
	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the zero-based index of the page now shown.
		currentPhotoNumber(arg0);
	}

	// 显示当前图片序号
	private void currentPhotoNumber(int index) {
		// Shows the page number counted from one next to the "/n" total, e.g. index 1 of three
		// photos reads "2" beside "/3".
		tv_current_photos.setText((index + 1) + "");
	}
}
