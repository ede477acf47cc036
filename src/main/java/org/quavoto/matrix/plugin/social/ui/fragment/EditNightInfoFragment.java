/*
 * Runs the screen on which a merchant edits a venue listing (name, type, address, map point,
 * phone, hours, tags, story, photos, service fees and per-type room pricing) and either submits it
 * through EditNightInfoController or stores it as a local draft. setData fills the form from a
 * draft saved under the user's id when one exists, otherwise from the KtvInfo that
 * createController parses out of the launching intent. One receiver handles broadcasts whose
 * actions are named after the type, map, time-slot and photo-preview screens, and turns them into
 * writes on shared fields such as ktvType, latitude, longitude and the six Boxs holders. A
 * time-slot result lands in the container and Boxs chosen by ktvTime and weekType, so both must be
 * set before that screen opens. onBackPressed, which also runs after a successful submit, writes
 * the draft tables and then finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.bean.MapAddress;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.EditNightInfoController;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBoxTimesBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoClubBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoKtvBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoPubBean;
import org.quavoto.matrix.plugin.social.data.database.dao.EditNightInfoBoxTimesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.EditNightInfoClubDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.EditNightInfoDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.EditNightInfoKtvDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.EditNightInfoPubDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.EditNightInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvLabelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxTimes;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxTimes2;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Boxs;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LabelList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDynamicWriteFragmentGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AddKTVTimeFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.WrapContentHeightGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper.UploadListener;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Serves as the click and checked-change listener for the main form (pickers, week tabs, slot
 * buttons, tag checkboxes), as the back handler that saves the draft, and as the theme provider;
 * the photo-source popup and the day checkboxes inside the week popups use the separate listener
 * fields declared below.
 */
public class EditNightInfoFragment extends SFragment<EditNightInfoController> implements IBackPressedListener,
		OnClickListener,
		OnCheckedChangeListener,
		IDynamicTheme {
	/**
	 * Root of the inflated layout; initView looks up every widget in it, so it must be assigned
	 * before initView runs.
	 */
	private View	view	= null;

	/** 商家标签 */
	// WIFI
	private CheckBox	cb_wifi					= null;
	// 停车
	private CheckBox	cb_pack					= null;
	// 包厢
	private CheckBox	cb_box					= null;
	// 刷卡
	private CheckBox	cb_smoking				= null;
	// 吸烟区
	private CheckBox	cb_card					= null;
	// 支付宝
	private CheckBox	cb_pay					= null;
	// 微信
	private CheckBox	cb_weixin				= null;
	// 人均消费
	private EditText	et_average				= null;
	// 商家故事
	private EditText	et_content				= null;
	// 商家故事字符数
	private TextView	tv_content_length		= null;
	// 已选照片数
	private TextView	tv_select_photos		= null;
	// 商家故事字符多少提示语
	private TextView	tv_content_number		= null;

	// 显示相片的框
	private WrapContentHeightGridView			gv_photos				= null;
	// 照片
	private ArrayList<String>					photos					= new ArrayList<String>();
	// 照片
	private MyDynamicWriteFragmentGridViewAdapter	adapter					= null;
	// 上传的标签
	private StringBuffer						tag						= new StringBuffer();
	/**
	 * Mirror the tag checkboxes; addTag turns tag_1 to tag_6 into the ids of labelList entries 0
	 * to 5 by position, so the checkbox order has to match the order of the label list the server
	 * returns.
	 */
	private boolean							tag_1					= false;
	private boolean							tag_2					= false;
	private boolean							tag_3					= false;
	private boolean							tag_4					= false;
	private boolean							tag_5					= false;
	private boolean							tag_6					= false;
	@SuppressWarnings("unused")
	private boolean							tag_7					= false;
	// 上传成功的图片地址
	private StringBuffer						ktvUrls					= new StringBuffer();
	// 传过来的已经存在的KTV的ID
	private long								ktvId					= 0;
	// 获得标签
	private ArrayList<LabelList>					labelList				= null;
	// 选择照片
	private ArrayList<String>					mSelectPath				= new ArrayList<String>();
	// 二区添加KTV营业日
	private ArrayList<Integer>					week_1					= new ArrayList<Integer>();
	/**
	 * Together with week_1 above, rebuilt by setWeek: the list of the tab being edited gets seven
	 * entries, the day number (1 Monday to 7 Sunday) or 0 when unchecked, and the other list gets
	 * only the leftover day numbers. Both instances are handed to the week popups when those are
	 * built, and setWeek clears and refills them in place rather than reassigning them.
	 */
	private ArrayList<Integer>					week_2					= new ArrayList<Integer>();
	/**
	 * Display text of each group as day names each followed by a comma, for example "周一,周二,";
	 * setWeek drops the last comma before putting it on the tab label.
	 */
	private StringBuffer						str_week_1				= new StringBuffer();
	private StringBuffer						str_week_2				= new StringBuffer();
	/**
	 * Numeric form of each group such as "1,2,"; submit and onBackPressed cut the trailing comma
	 * to get the week value ("1,2") sent with the KTV rooms and kept in the draft.
	 */
	private StringBuffer						int_week_1				= new StringBuffer();
	private StringBuffer						int_week_2				= new StringBuffer();
	/**
	 * Day checkbox state for the two popups, the *_1 flags for group one and the *_2 flags for
	 * group two; onCheckedChangeListener writes the set named by weekType, setKTVWeek and setData
	 * fill them from saved data, and setWeek reads only the set of the current weekType.
	 */
	private boolean							mon_1					= false;
	private boolean							tue_1					= false;
	private boolean							wed_1					= false;
	private boolean							thu_1					= false;
	private boolean							fri_1					= false;
	private boolean							sat_1					= false;
	private boolean							sun_1					= false;
	private boolean							mon_2					= false;
	private boolean							tue_2					= false;
	private boolean							wed_2					= false;
	private boolean							thu_2					= false;
	private boolean							fri_2					= false;
	private boolean							sat_2					= false;
	private boolean							sun_2					= false;
	/**
	 * Active week tab, 1 or 2; it routes day checkbox changes to a flag set, decides which group
	 * setWeek treats as the one being edited, and together with ktvTime selects where a returned
	 * slot list is written.
	 */
	private int								weekType				= 1;
	// 当前编辑的包厢档位
	private int								ktvTime				= 0;
	// 类型
	private int								ktvType				= 0;
	/**
	 * Rooms for the request; each type branch in submit clears it and refills it only with rooms
	 * whose fields passed their checks.
	 */
	private ArrayList<Boxs>						boxList				= new ArrayList<Boxs>();

	/**
	 * Both start true; the popup confirm button sets its own side true and the other false, and
	 * onClick reads them only when the opposite popup was never built, to decide whether this
	 * side's popup may open.
	 */
	private boolean							isSelectWeekLeft		= true;
	private boolean							isSelectWeekRight		= true;
	/**
	 * Read once when the fragment object is built; every draft row is written and looked up under
	 * this id turned into a string.
	 */
	private long								userSkyId				= PrefManager.instance().getLastSkyId();
	/**
	 * Set only when setData finds a draft for userSkyId; onBackPressed then calls each DAO's
	 * update method instead of its add method, and for KTV clears the stored slot rows first.
	 */
	private boolean							isUpdata				= false;

	/** 夜场名称 */
	private EditText							et_night_name			= null;
	// 夜场范围
	private LinearLayout						ll_night_type			= null;
	/**
	 * Shows the chosen type's name; submit treats empty text here as no type chosen, whatever
	 * ktvType holds.
	 */
	private TextView							tv_night_type			= null;
	// 商家地址
	private EditText							et_night_address		= null;

	// 商家地理位置
	private LinearLayout						ll_night_location		= null;
	/**
	 * Shows the map address; submit checks this text, not latitude or longitude, to require a
	 * location.
	 */
	private TextView							tv_night_location		= null;
	/**
	 * Photo source chooser, created anew on every tap of the add tile in the grid and closed by
	 * onClickListener after a choice.
	 */
	private CustomPopupWindow					popupWindow			= null;
	/**
	 * Output file for a camera capture: created in showPhotos, appended to mSelectPath on a good
	 * result for request 100, and deleted when the capture is cancelled.
	 */
	private File								mTmpFile				= null;
	/**
	 * Map point of the venue; stays 0 until filled from the draft, from ktvInfo or from the map
	 * broadcast, and is sent and saved as it stands.
	 */
	private double							latitude				= 0;
	private double							longitude				= 0;

	// 常用联系电话
	private EditText							et_phone				= null;
	/** 开始时间 */
	private LinearLayout						ll_start_time			= null;
	private LinearLayout						ll_end_time			= null;
	/** 营业开始时间 */
	private TextView							tv_start_time			= null;
	/** 营业结束时间 */
	private TextView							tv_end_time			= null;
	/** 一区 */
	private LinearLayout						ll_item_ktv			= null;
	/**
	 * Anchor for both week popups, which drop down below it.
	 */
	private LinearLayout						ll_night_week			= null;
	/**
	 * Tab for day group one; selectWeek recolours it and shows iv_night_week_1 as the active
	 * marker, and tv_night_week_1 carries the group's day names written by setWeek.
	 */
	private LinearLayout						ll_night_week_1		= null;
	private TextView							tv_night_week_1		= null;
	private ImageView							iv_night_week_1		= null;
	/**
	 * Tab for day group two, handled the same way as the group one tab.
	 */
	private LinearLayout						ll_night_week_2		= null;
	private TextView							tv_night_week_2		= null;
	private ImageView							iv_night_week_2		= null;
	/** 小包厢 */
	private EditText							et_small_number_left	= null;
	/**
	 * Start and end numbers of the small room in group one; submit sends them only when boxs1
	 * exists, that is after slots were added through ll_money_1 or restored.
	 */
	private EditText							et_small_number_right	= null;
	/**
	 * ll_money_1 opens the slot editor with ktvTime 1, and ll_small_money holds the slot rows
	 * drawn for boxs1.
	 */
	private LinearLayout						ll_money_1			= null;
	private LinearLayout						ll_small_money			= null;
	/** 中包厢 */
	private EditText							et_middle_number_left	= null;
	/**
	 * Middle room of group one, paired with boxs3 and ktvTime 2.
	 */
	private EditText							et_middle_number_right	= null;
	private LinearLayout						ll_money_2			= null;
	private LinearLayout						ll_middle_money		= null;
	/** 豪华包厢 */
	private EditText							et_big_number_left		= null;
	/**
	 * Big room of group one, paired with boxs5 and ktvTime 3.
	 */
	private EditText							et_big_number_right	= null;
	private LinearLayout						ll_money_3			= null;
	private LinearLayout						ll_big_money			= null;

	// 二区
	private LinearLayout						ll_week_left			= null;
	/**
	 * Room blocks for group one and group two; selectWeek shows one and hides the other, which is
	 * what lets a pair of slot buttons per size share one ktvTime value.
	 */
	private LinearLayout						ll_week_right			= null;
	/** 小包厢 */
	private EditText							et_small_number_left_right		= null;
	/**
	 * Small room of group two, paired with boxs2; its slot button also sets ktvTime 1, and
	 * weekType 2 sends the result here.
	 */
	private EditText							et_small_number_right_right	= null;
	private LinearLayout						ll_money_1_right				= null;
	private LinearLayout						ll_small_money_right			= null;
	/** 中包厢 */
	private EditText							et_middle_number_left_right	= null;
	/**
	 * Middle room of group two, paired with boxs4.
	 */
	private EditText							et_middle_number_right_right	= null;
	private LinearLayout						ll_money_2_right				= null;
	private LinearLayout						ll_middle_money_right			= null;
	/** 豪华包厢 */
	private EditText							et_big_number_left_right		= null;
	/**
	 * Big room of group two, paired with boxs6.
	 */
	private EditText							et_big_number_right_right		= null;
	private LinearLayout						ll_money_3_right				= null;
	private LinearLayout						ll_big_money_right			= null;

	/** PUB */
	private LinearLayout						ll_item_pub			= null;
	/**
	 * Bar rows; in setData and submit the flash, cassette and box rows map to room codes 0, 2 and
	 * 3, each row holding start number, end number and cost.
	 */
	private EditText							et_pub_flash_left		= null;
	private EditText							et_pub_flash_right		= null;
	private EditText							et_pub_flash_money		= null;
	private EditText							et_pub_cassette_left	= null;
	private EditText							et_pub_cassette_right	= null;
	private EditText							et_pub_cassette_money	= null;
	private EditText							et_pub_box_left		= null;
	private EditText							et_pub_box_right		= null;
	private EditText							et_pub_box_money		= null;

	/** CLUB */
	private LinearLayout						ll_item_club			= null;
	/**
	 * Nightclub rows; small, middle, big and rich map to room codes 0, 2, 3 and 4 in setData and
	 * submit.
	 */
	private EditText							et_club_small_left		= null;
	private EditText							et_club_small_right	= null;
	private EditText							et_club_small_money	= null;
	private EditText							et_club_middle_left	= null;
	private EditText							et_club_middle_right	= null;
	private EditText							et_club_middle_money	= null;
	private EditText							et_club_big_left		= null;
	private EditText							et_club_big_right		= null;
	private EditText							et_club_big_money		= null;
	private EditText							et_club_rich_left		= null;
	private EditText							et_club_rich_right		= null;
	private EditText							et_club_rich_money		= null;

	/** 服务 */
	private EditText							et_server_wine_left	= null;
	/**
	 * Service fees; the wine pair is sent as startHostessFee and endHostessFee, and any fee field
	 * that is not filled is sent as 0.
	 */
	private EditText							et_server_wine_right	= null;
	private EditText							et_server_dj_money		= null;
	private EditText							et_server_mother_money	= null;
	private EditText							et_server_other		= null;

	// 修改的KTV数据
	private KtvInfo							ktvInfo				= null;
	// 包厢数据
	private Boxs								boxs1				= null;
	/**
	 * Room data. For KTV, boxs1, boxs3 and boxs5 hold the small, middle and big rooms (codes 0, 2,
	 * 3) of group one (about 1), and boxs2, boxs4 and boxs6 the same sizes of group two (about 2).
	 * For nightclub and bar, submit reuses boxs1 to boxs4 in row order, so one field means a
	 * different room per type.
	 */
	private Boxs								boxs2				= null;
	private Boxs								boxs3				= null;
	private Boxs								boxs4				= null;
	private Boxs								boxs5				= null;
	private Boxs								boxs6				= null;
	/**
	 * Server slot lists in the order boxs1, boxs3, boxs5, boxs2, boxs4, boxs6; setBoxInfo appends
	 * to them and copies their contents into BoxTimes for the matching Boxs.
	 */
	private ArrayList<BoxTimes2>					boxTimesList1			= new ArrayList<BoxTimes2>();
	private ArrayList<BoxTimes2>					boxTimesList2			= new ArrayList<BoxTimes2>();
	private ArrayList<BoxTimes2>					boxTimesList3			= new ArrayList<BoxTimes2>();
	private ArrayList<BoxTimes2>					boxTimesList4			= new ArrayList<BoxTimes2>();
	private ArrayList<BoxTimes2>					boxTimesList5			= new ArrayList<BoxTimes2>();
	private ArrayList<BoxTimes2>					boxTimesList6			= new ArrayList<BoxTimes2>();
	/**
	 * Handles the two choices of the photo source popup; each starts its picker, then closes
	 * popupWindow, which is the popup built with this listener in the grid click handler.
	 */
	private OnClickListener					onClickListener		= new OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																case R.id.tv_photos:
																	showPhotos();
																	popupWindow.dismiss();
																	break;
																case R.id.tv_album:
																	showAlbum();
																	popupWindow.dismiss();
																	break;
																default:
																	break;

																}
															}
														};
	// BroadCast接收动态
	private BroadcastReceiver					mBroadcastReceiver		= new BroadcastReceiver() {
															// Single receiver for four actions listed in
															// registerBoradcastReceiver; each branch below reads
															// the extras of one action and writes them into the
															// form's fields.
															@Override
															public void onReceive(Context context, Intent intent) {
																String action = intent.getAction();
																// Photo preview action: nothing changes unless the
																// extra flag is true; then the grid is rebound,
																// mSelectPath is replaced by the returned list and
																// the counter shows its size.
																if (action.equals("CommonWritePhotosFragment")) {
																	boolean flag = intent.getBooleanExtra(
																			"flag",
																			false);
																	if (flag) {
																		// Rebinding the adapter before notifying makes the
																		// grid rebuild from the photos list, the same object
																		// that was placed in
																		// CommonWritePhotosFragment.mPhotos before the
																		// preview opened.
																		gv_photos.setAdapter(adapter);
																		adapter.notifyDataSetChanged();
																		mSelectPath = ((ArrayList<String>) intent
																				.getSerializableExtra("mSelectPath"));
																		tv_select_photos.setText(mSelectPath.size()
																				+ "");
																	}
																} else if (action.equals("com.MapSelectAddressFragment")) {
																	// The extra is MapAddress as JSON; its coordinates
																	// replace latitude and longitude, and its address
																	// text fills the location label that submit checks.
																	String address = intent.getStringExtra("mapAddress");
																	mapAddress = JSON.parseObject(address,
																			MapAddress.class);
																	latitude = mapAddress.getLatitude();
																	longitude = mapAddress.getLogitude();
																	tv_night_location.setText(mapAddress.getAddress());
																} else if (action.equals("com.AddKTVTimeFragment")) {
																	// The extra is a JSON array of slots for the size in
																	// ktvTime (1 small, 2 middle, 3 big) and the group
																	// in weekType. Example: tapping ll_money_2_right
																	// while tab 2 is active leaves ktvTime 2 and
																	// weekType 2, so the rows go into
																	// ll_middle_money_right and boxs4 gets box 2, about
																	// 2.
																	String boxTimesList = intent.getStringExtra("boxTimesList");
																	ArrayList<BoxTimes> boxTimes = (ArrayList<BoxTimes>) JSON.parseArray(
																			boxTimesList,
																			BoxTimes.class);
																	if (ktvTime == 1) {
																		if (weekType == 1) {
																			// Existing rows are removed first so the returned
																			// list replaces the shown slots, because
																			// addKtvTimesView only appends.
																			if (ll_small_money.getChildCount() > 0) {
																				ll_small_money.removeAllViews();
																			}
																			addKtvTimesView(boxTimes, ll_small_money);
																			// An existing Boxs is reused so values set on it
																			// elsewhere stay; only box, ktvId, about and the
																			// slot list are overwritten, and the slot list
																			// becomes the one just parsed.
																			if (boxs1 == null) {
																				boxs1 = new Boxs();
																			}
																			boxs1.setBox(0);
																			boxs1.setKtvId(ktvId);
																			boxs1.setAbout(1);
																			boxs1.setBoxTimes(boxTimes);
																		} else {
																			if (ll_small_money_right.getChildCount() > 0) {
																				ll_small_money_right.removeAllViews();
																			}
																			addKtvTimesView(
																					boxTimes,
																					ll_small_money_right);
																			if (boxs2 == null) {
																				boxs2 = new Boxs();
																			}
																			boxs2.setBox(0);
																			boxs2.setKtvId(ktvId);
																			boxs2.setAbout(2);
																			boxs2.setBoxTimes(boxTimes);
																		}
																	} else if (ktvTime == 2) {
																		if (weekType == 1) {
																			if (ll_middle_money.getChildCount() > 0) {
																				ll_middle_money.removeAllViews();
																			}
																			addKtvTimesView(boxTimes, ll_middle_money);
																			if (boxs3 == null) {
																				boxs3 = new Boxs();
																			}
																			boxs3.setBox(2);
																			boxs3.setKtvId(ktvId);
																			boxs3.setAbout(1);
																			boxs3.setBoxTimes(boxTimes);
																		} else {
																			if (ll_middle_money_right.getChildCount() > 0) {
																				ll_middle_money_right.removeAllViews();
																			}
																			addKtvTimesView(
																					boxTimes,
																					ll_middle_money_right);
																			if (boxs4 == null) {
																				boxs4 = new Boxs();
																			}
																			boxs4.setBox(2);
																			boxs4.setKtvId(ktvId);
																			boxs4.setAbout(2);
																			boxs4.setBoxTimes(boxTimes);
																		}
																	} else if (ktvTime == 3) {
																		if (weekType == 1) {
																			if (ll_big_money.getChildCount() > 0) {
																				ll_big_money.removeAllViews();
																			}
																			addKtvTimesView(boxTimes, ll_big_money);
																			if (boxs5 == null) {
																				boxs5 = new Boxs();
																			}
																			boxs5.setBox(3);
																			boxs5.setKtvId(ktvId);
																			boxs5.setAbout(1);
																			boxs5.setBoxTimes(boxTimes);
																		} else {
																			if (ll_big_money_right.getChildCount() > 0) {
																				ll_big_money_right.removeAllViews();
																			}
																			addKtvTimesView(
																					boxTimes,
																					ll_big_money_right);
																			if (boxs6 == null) {
																				boxs6 = new Boxs();
																			}
																			// Here week is set to group two's display text;
																			// submit later overwrites week on every KTV room it
																			// sends with the numeric day list.
																			boxs6.setWeek(str_week_2.toString());
																			boxs6.setBox(3);
																			boxs6.setKtvId(ktvId);
																			boxs6.setAbout(2);
																			boxs6.setBoxTimes(boxTimes);
																		}
																	}
																} else if (action.equals("com.KtvIndustryFragment")) {
																	// 获得KTV类型选择
																	KtvType ktv = JSON.parseObject(
																			intent.getStringExtra("ktvType"),
																			KtvType.class);
																	// The new type drives submit, onBackPressed and
																	// selectNight at once; values typed into the section
																	// of the previous type stay in their fields, but
																	// submit and onBackPressed read only the current
																	// type's section.
																	ktvType = ktv.getType();
																	tv_night_type.setText(ktv.getName());
																	selectNight(ktv.getType());
																}
															}
														};
	/** 商家地理位置信息 */
	private MapAddress							mapAddress			= null;
	// 营业日选择弹窗
	private CustomPopupWindow					editktvPopupWindow_1	= null;
	private CustomPopupWindow					editktvPopupWindow_2	= null;
	/**
	 * CustomPopupWindow hands its confirm button to dissmiss, and this installs the button's click
	 * handler.
	 */
	private CustomPopupWindow.DismissButton		dismissButton			= new CustomPopupWindow.DismissButton() {

																@Override
																public void dissmiss(Button button) {
																	button.setOnClickListener(new OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			// Confirming marks which side was confirmed,
																			// rebuilds both groups from the current tab's flags
																			// through setWeek, and closes the popup of that tab;
																			// weekType decides which popup is closed, so it has
																			// to still name the tab whose popup is open.
																			if (weekType == 1) {
																				isSelectWeekLeft = true;
																				isSelectWeekRight = false;
																				setWeek();
																				editktvPopupWindow_1.dismiss();
																			} else {
																				isSelectWeekLeft = false;
																				isSelectWeekRight = true;
																				setWeek();
																				editktvPopupWindow_2.dismiss();
																			}
																		}
																	});
																}
															};
	/**
	 * Day checkboxes of the week popups report here; a change only sets or clears that day's flag
	 * in the set named by weekType, and nothing is shown until setWeek runs on confirm or on a tab
	 * switch.
	 */
	private OnCheckedChangeListener			onCheckedChangeListener	= new OnCheckedChangeListener() {
																			@Override
																			public void onCheckedChanged(
																					CompoundButton buttonView,
																					boolean isChecked) {
																				switch (buttonView.getId()) {
																				case R.id.cb_mon:
																					if (isChecked) {
																						if (weekType == 1) {
																							mon_1 = true;
																						} else {
																							mon_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							mon_1 = false;
																						} else {
																							mon_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_wed:
																					if (isChecked) {
																						if (weekType == 1) {
																							wed_1 = true;
																						} else {
																							wed_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							wed_1 = false;
																						} else {
																							wed_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_fri:
																					if (isChecked) {
																						if (weekType == 1) {
																							fri_1 = true;
																						} else {
																							fri_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							fri_1 = false;
																						} else {
																							fri_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_sun:
																					if (isChecked) {
																						if (weekType == 1) {
																							sun_1 = true;
																						} else {
																							sun_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							sun_1 = false;
																						} else {
																							sun_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_tue:
																					if (isChecked) {
																						if (weekType == 1) {
																							tue_1 = true;
																						} else {
																							tue_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							tue_1 = false;
																						} else {
																							tue_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_thu:
																					if (isChecked) {
																						if (weekType == 1) {
																							thu_1 = true;
																						} else {
																							thu_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							thu_1 = false;
																						} else {
																							thu_2 = false;
																						}
																					}
																					break;
																				case R.id.cb_sat:
																					if (isChecked) {
																						if (weekType == 1) {
																							sat_1 = true;
																						} else {
																							sat_2 = true;
																						}
																					} else {
																						if (weekType == 1) {
																							sat_1 = false;
																						} else {
																							sat_2 = false;
																						}
																					}
																					break;
																				default:
																					break;
																				}
																			}
																		};

	/**
	 * Results from EditNightInfoController; each callback first stops the progress dialog, then
	 * reports or stores the outcome.
	 */
	private EditNightInfoController.EditNightInfoListener	listener					= new EditNightInfoController.EditNightInfoListener() {

																						@Override
																						public void onSubmitNightInfo(
																								boolean result,
																								String msg) {
																							// Success goes through onBackPressed, so the
																							// submitted form is also written to the draft tables
																							// before the activity finishes.
																							if (result) {
																								ProgressDialogUtils
																										.stopProgressDialog();
																								MyToastUtils.getShortToastByString(
																										getActivity(),
																										"提交夜店信息成功，请等待审核");
																								onBackPressed();
																							} else {
																								ProgressDialogUtils
																										.stopProgressDialog();
																								// On refusal the controller's message is shown and
																								// the form stays open for corrections.
																								MyToastUtils.getShortToastByString(
																										getActivity(),
																										msg);
																							}
																						}

																						@Override
																						public void onNetFailed() {
																							ProgressDialogUtils
																									.stopProgressDialog();
																							// After a network failure every field stays as
																							// typed, so the user can submit again.
																							MyToastUtils.getShortToastByString(
																									getActivity(),
																									"网络连接失败，请检查后重试!");
																						}

																						@Override
																						public void onKtvLabel(
																								boolean result,
																								String msg) {
																							// The label list from the controller's response
																							// replaces labelList; before that, addTag finds
																							// labelList null, catches the error and yields an
																							// empty tag string.
																							if (result) {
																								ProgressDialogUtils
																										.stopProgressDialog();
																								labelList = getController()
																										.getResponse()
																										.getLabelList();
																							} else {
																								ProgressDialogUtils
																										.stopProgressDialog();
																								MyToastUtils.getShortToastByString(
																										getActivity(),
																										msg);
																							}
																						}
																					};
	// 图片上传监听listener
	private UploadListener					uploadListener			= new UploadListener() {

																	// Runs once per finished upload with the remote
																	// name; photos and ktvUrls grow together, and
																	// ktvUrls keeps a trailing comma that submit cuts.
																	// The batch counts as done when photos reaches
																	// mSelectPath's size. Example: with three selected
																	// paths, the third success makes photos.size() 3,
																	// which stops the dialog and refreshes the grid and
																	// counter.
																	@Override
																	public void onSuccess(String nameUrl) {
																		photos.add(nameUrl);
																		ktvUrls.append(nameUrl + ",");
																		if (photos.size() == mSelectPath.size()) {
																			ProgressDialogUtils.stopProgressDialog();
																			gv_photos.setAdapter(adapter);
																			adapter.notifyDataSetChanged();
																			tv_select_photos.setText(photos.size() + "");
																		}
																	}

																	// Upload progress is not shown; only completion and
																	// failure change the screen.
																	@Override
																	public void onProcess(long current, long total) {

																	}

																	// A failure stops the dialog at once; photos then
																	// cannot reach mSelectPath's size, so later
																	// successes of the same batch add to the lists
																	// without the final refresh.
																	@Override
																	public void onFailure(String reason) {
																		ProgressDialogUtils.stopProgressDialog();
																		MyToastUtils.showToast(getActivity(), "图片上传失败");
																
																	}

																};

	/**
	 * The order matters: initView registers the receiver and finds every widget, setListener
	 * attaches listeners and builds the grid adapter, and setData runs last so its setChecked
	 * calls reach onCheckedChanged and the grid already has an adapter.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_edit_night_info, container, false);
		// This fragment is handed to the title bar as its click listener; onClick handles the back
		// and submit ids.
		initTitle(view, "夜店信息", this, true, true);
		initView();
		setListener();
		setData();
		return view;
	}

	private void initView() {
		// Registered on the host activity here and unregistered in onDestroy; the receiver's
		// branches can only update the form between those two points.
		registerBoradcastReceiver();
		/** 商家标签 */
		// WIFI
		cb_wifi = (CheckBox) view.findViewById(R.id.cb_wifi);
		// 停车
		cb_pack = (CheckBox) view.findViewById(R.id.cb_pack);
		// 包厢
		cb_box = (CheckBox) view.findViewById(R.id.cb_box);
		// 刷卡
		cb_smoking = (CheckBox) view.findViewById(R.id.cb_smoking);
		// 吸烟区
		cb_card = (CheckBox) view.findViewById(R.id.cb_card);
		// 支付宝
		cb_pay = (CheckBox) view.findViewById(R.id.cb_pay);
		// 微信
		cb_weixin = (CheckBox) view.findViewById(R.id.cb_weixin);
		// 人均消费
		et_average = (EditText) view.findViewById(R.id.et_average);
		// 商家故事
		et_content = (EditText) view.findViewById(R.id.et_content);
		// 选择相片
		tv_select_photos = (TextView) view.findViewById(R.id.tv_select_photos);
		// 商家故事字数
		tv_content_length = (TextView) view.findViewById(R.id.tv_content_length);
		// 字数提示
		tv_content_number = (TextView) view.findViewById(R.id.tv_content_number);

		// 显示相片的控件
		gv_photos = (WrapContentHeightGridView) view.findViewById(R.id.gv_photos);

		/** 夜场名称 */
		et_night_name = (EditText) view.findViewById(R.id.et_night_name);
		// 夜场范围
		ll_night_type = (LinearLayout) view.findViewById(R.id.ll_night_type);
		// 选择的夜场范围
		tv_night_type = (TextView) view.findViewById(R.id.tv_night_type);
		// 商家地址
		et_night_address = (EditText) view.findViewById(R.id.et_night_address);
		// 商家地理位置
		ll_night_location = (LinearLayout) view.findViewById(R.id.ll_night_location);
		tv_night_location = (TextView) view.findViewById(R.id.tv_night_location);
		// 常用联系电话
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		// 营业开始时间
		ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
		ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		/** KTV */
		// 一区赠送包厢等
		ll_item_ktv = (LinearLayout) view.findViewById(R.id.ll_item_ktv);
		ll_night_week = (LinearLayout) view.findViewById(R.id.ll_night_week);
		ll_night_week_1 = (LinearLayout) view.findViewById(R.id.ll_night_week_1);
		tv_night_week_1 = (TextView) view.findViewById(R.id.tv_night_week_1);
		iv_night_week_1 = (ImageView) view.findViewById(R.id.iv_night_week_1);

		ll_night_week_2 = (LinearLayout) view.findViewById(R.id.ll_night_week_2);
		tv_night_week_2 = (TextView) view.findViewById(R.id.tv_night_week_2);
		iv_night_week_2 = (ImageView) view.findViewById(R.id.iv_night_week_2);
		/** 小包厢 */
		et_small_number_left = (EditText) view.findViewById(R.id.et_small_number_left);
		et_small_number_right = (EditText) view.findViewById(R.id.et_small_number_right);
		ll_money_1 = (LinearLayout) view.findViewById(R.id.ll_money_1);
		ll_small_money = (LinearLayout) view.findViewById(R.id.ll_small_money);
		/** 中包厢 */
		et_middle_number_left = (EditText) view.findViewById(R.id.et_middle_number_left);
		et_middle_number_right = (EditText) view.findViewById(R.id.et_middle_number_right);
		ll_money_2 = (LinearLayout) view.findViewById(R.id.ll_money_2);
		ll_middle_money = (LinearLayout) view.findViewById(R.id.ll_middle_money);
		/** 豪华包厢 */
		et_big_number_left = (EditText) view.findViewById(R.id.et_big_number_left);
		et_big_number_right = (EditText) view.findViewById(R.id.et_big_number_right);
		ll_money_3 = (LinearLayout) view.findViewById(R.id.ll_money_3);
		ll_big_money = (LinearLayout) view.findViewById(R.id.ll_big_money);

		// 二区
		ll_week_left = (LinearLayout) view.findViewById(R.id.ll_week_left);
		ll_week_right = (LinearLayout) view.findViewById(R.id.ll_week_right);
		/** 小包厢 */
		et_small_number_left_right = (EditText) view.findViewById(R.id.et_small_number_left_right);
		et_small_number_right_right = (EditText) view.findViewById(R.id.et_small_number_right_right);
		ll_money_1_right = (LinearLayout) view.findViewById(R.id.ll_money_1_right);
		ll_small_money_right = (LinearLayout) view.findViewById(R.id.ll_small_money_right);
		/** 中包厢 */
		et_middle_number_left_right = (EditText) view.findViewById(R.id.et_middle_number_left_right);
		et_middle_number_right_right = (EditText) view.findViewById(R.id.et_middle_number_right_right);
		ll_money_2_right = (LinearLayout) view.findViewById(R.id.ll_money_2_right);
		ll_middle_money_right = (LinearLayout) view.findViewById(R.id.ll_middle_money_right);
		/** 豪华包厢 */
		et_big_number_left_right = (EditText) view.findViewById(R.id.et_big_number_left_right);
		et_big_number_right_right = (EditText) view.findViewById(R.id.et_big_number_right_right);
		ll_money_3_right = (LinearLayout) view.findViewById(R.id.ll_money_3_right);
		ll_big_money_right = (LinearLayout) view.findViewById(R.id.ll_big_money_right);
		/** PUB */
		ll_item_pub = (LinearLayout) view.findViewById(R.id.ll_item_pub);
		et_pub_flash_left = (EditText) view.findViewById(R.id.et_pub_flash_left);
		et_pub_flash_right = (EditText) view.findViewById(R.id.et_pub_flash_right);
		et_pub_flash_money = (EditText) view.findViewById(R.id.et_pub_flash_money);
		et_pub_cassette_left = (EditText) view.findViewById(R.id.et_pub_cassette_left);
		et_pub_cassette_right = (EditText) view.findViewById(R.id.et_pub_cassette_right);
		et_pub_cassette_money = (EditText) view.findViewById(R.id.et_pub_cassette_money);
		et_pub_box_left = (EditText) view.findViewById(R.id.et_pub_box_left);
		et_pub_box_right = (EditText) view.findViewById(R.id.et_pub_box_right);
		et_pub_box_money = (EditText) view.findViewById(R.id.et_pub_box_money);
		/** CLUB */
		ll_item_club = (LinearLayout) view.findViewById(R.id.ll_item_club);
		et_club_small_left = (EditText) view.findViewById(R.id.et_club_small_left);
		et_club_small_right = (EditText) view.findViewById(R.id.et_club_small_right);
		et_club_small_money = (EditText) view.findViewById(R.id.et_club_small_money);
		et_club_middle_left = (EditText) view.findViewById(R.id.et_club_middle_left);
		et_club_middle_right = (EditText) view.findViewById(R.id.et_club_middle_right);
		et_club_middle_money = (EditText) view.findViewById(R.id.et_club_middle_money);
		et_club_big_left = (EditText) view.findViewById(R.id.et_club_big_left);
		et_club_big_right = (EditText) view.findViewById(R.id.et_club_big_right);
		et_club_big_money = (EditText) view.findViewById(R.id.et_club_big_money);
		et_club_rich_left = (EditText) view.findViewById(R.id.et_club_rich_left);
		et_club_rich_right = (EditText) view.findViewById(R.id.et_club_rich_right);
		et_club_rich_money = (EditText) view.findViewById(R.id.et_club_rich_money);
		/** 服务 */
		et_server_wine_left = (EditText) view.findViewById(R.id.et_server_wine_left);
		et_server_wine_right = (EditText) view.findViewById(R.id.et_server_wine_right);
		et_server_dj_money = (EditText) view.findViewById(R.id.et_server_dj_money);
		et_server_mother_money = (EditText) view.findViewById(R.id.et_server_mother_money);
		et_server_other = (EditText) view.findViewById(R.id.et_server_other);

	}

	/**
	 * Sends the label request first, whatever the form data, then fills the form. Without ktvInfo
	 * (missing or unparsable extra) nothing else happens. With it, a draft stored under userSkyId
	 * takes precedence over the server data in ktvInfo; in both cases the type comes from ktvInfo,
	 * so a draft only refills the section of that type.
	 */
	private void setData() {
		KtvLabelRequest request = new KtvLabelRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		// labelList is filled later in listener.onKtvLabel from the controller's response.
		getController().getKtvLabel(request);
		if (ktvInfo != null) {
			ktvType = ktvInfo.getType();
			// 查询编辑过的数据
			EditNightInfoBean bean = EditNightInfoDAO.i().queryEditNightInfo(userSkyId + "");
			if (bean != null) {
				// Makes onBackPressed update the existing draft rows instead of adding new ones.
				isUpdata = true;
				et_night_name.setText(bean.getKtvName()); // 商家名称
				// Type codes: 1 nightclub, 2 bar, 4 KTV; another positive code leaves the type
				// label unchanged, and selectNight then switches no section.
				if (ktvInfo.getType() > 0) {
					if (ktvType == 1) {
						tv_night_type.setText("夜总会");
					} else if (ktvType == 2) {
						tv_night_type.setText("酒吧");
					} else if (ktvType == 4) {
						tv_night_type.setText("KTV");
					}
					selectNight(ktvInfo.getType());
				}
				et_night_address.setText(bean.getAddress());
				tv_night_location.setText(bean.getMapAddress());
				latitude = bean.getLatitude();
				longitude = bean.getLongitude();
				et_average.setText(bean.getAvgSpend());
				et_phone.setText(bean.getPhone());
				tv_start_time.setText(bean.getStartTime());
				tv_end_time.setText(bean.getEndTime());
				et_server_wine_left.setText(bean.getStartHostessFee());
				et_server_wine_right.setText(bean.getEndHostessFee());
				et_server_dj_money.setText(bean.getDjFee());
				et_server_mother_money.setText(bean.getMommyFee());
				et_server_other.setText(bean.getOther());
				// Stored label values are read as checkbox positions: 1 to 6 check cb_wifi,
				// cb_pack, cb_box, cb_smoking, cb_card and cb_pay, other numbers are ignored, and
				// a non-numeric entry throws NumberFormatException, which ends the loop but keeps
				// the boxes checked before it.
				if (!TextUtils.isEmpty(bean.getLabelIds())) {
					String[] label = bean.getLabelIds().split(",");
					try {
						for (int i = 0; i < label.length; i++) {
							switch (Integer.valueOf(label[i])) {
							case 1:
								// setChecked also fires onCheckedChanged, since setListener
								// attached it before setData runs; the explicit flag write gives
								// the same result.
								cb_wifi.setChecked(true);
								tag_1 = true;
								break;
							case 2:
								cb_pack.setChecked(true);
								tag_2 = true;
								break;
							case 3:
								cb_box.setChecked(true);
								tag_3 = true;
								break;
							case 4:
								cb_smoking.setChecked(true);
								tag_4 = true;
								break;
							case 5:
								cb_card.setChecked(true);
								tag_5 = true;
								break;
							case 6:
								cb_pay.setChecked(true);
								tag_6 = true;
								break;
							default:
								break;
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				et_content.setText(bean.getBrief());
				if (ktvInfo.getType() > 0) {
					if (ktvType == 1) {
						// The per-type draft row is read under the same user id, and its text is
						// copied into the section's fields unchanged.
						EditNightInfoClubBean clubBean = EditNightInfoClubDAO.i().queryEditNightInfoClub(
								userSkyId + "");
						et_club_small_left.setText(clubBean.getSmallLeft());
						et_club_small_right.setText(clubBean.getSmallRight());
						et_club_small_money.setText(clubBean.getSmallMoney());
						et_club_middle_left.setText(clubBean.getMiddleLeft());
						et_club_middle_right.setText(clubBean.getMiddleRight());
						et_club_middle_money.setText(clubBean.getMiddleMoney());
						et_club_big_left.setText(clubBean.getBigLeft());
						et_club_big_right.setText(clubBean.getBigRight());
						et_club_big_money.setText(clubBean.getBigMoney());
						et_club_rich_left.setText(clubBean.getRichLeft());
						et_club_rich_right.setText(clubBean.getRichRight());
						et_club_rich_money.setText(clubBean.getRichMoney());
					} else if (ktvType == 2) {
						EditNightInfoPubBean pubBean = EditNightInfoPubDAO.i().queryEditNightInfoPub(
								userSkyId + "");
						et_pub_flash_left.setText(pubBean.getFlashLeft());
						et_pub_flash_right.setText(pubBean.getFlashRight());
						et_pub_flash_money.setText(pubBean.getFlashMoney());
						et_pub_cassette_left.setText(pubBean.getCassetteLeft());
						et_pub_cassette_right.setText(pubBean.getCassetteRight());
						et_pub_cassette_money.setText(pubBean.getCassetteMoney());
						et_pub_box_left.setText(pubBean.getBoxLeft());
						et_pub_box_right.setText(pubBean.getBoxRight());
						et_pub_box_money.setText(pubBean.getBoxMoney());
					} else if (ktvType == 4) {
						EditNightInfoKtvBean ktvBean = EditNightInfoKtvDAO.i().queryEditNightInfoKTV(
								userSkyId + "");
						// A stored group one list sets the *_1 flags; setWeek then runs with
						// weekType still 1, so group two becomes the remaining days. Example:
						// stored "1,2,3" gives group one Monday to Wednesday and group two
						// Thursday to Sunday.
						if (!TextUtils.isEmpty(ktvBean.getWeekLeft())) {
							try {
								String[] week1 = ktvBean.getWeekLeft().split(",");
								for (int i = 0; i < week1.length; i++) {
									switch (Integer.valueOf(week1[i])) {
									case 1:
										mon_1 = true;
										break;
									case 2:
										tue_1 = true;
										break;
									case 3:
										wed_1 = true;
										break;
									case 4:
										thu_1 = true;
										break;
									case 5:
										fri_1 = true;
										break;
									case 6:
										sat_1 = true;
										break;
									case 7:
										sun_1 = true;
										break;
									default:
										break;
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							setWeek();
						} else {
							mon_2 = true;
							tue_2 = true;
							wed_2 = true;
							thu_2 = true;
							fri_2 = true;
							sat_2 = true;
							sun_2 = true;
							setWeek();
						}
						// Room numbers for both groups are restored as text, whether or not the
						// matching Boxs is rebuilt below.
						et_small_number_left.setText(ktvBean.getBoxSmallLeftLeft());
						et_small_number_right.setText(ktvBean.getBoxSmallLeftRight());
						et_middle_number_left.setText(ktvBean.getBoxMiddleLeftLeft());
						et_middle_number_right.setText(ktvBean.getBoxMiddleLeftRight());
						et_big_number_left.setText(ktvBean.getBoxBigLeftLeft());
						et_big_number_right.setText(ktvBean.getBoxBigLeftRight());

						et_small_number_left_right.setText(ktvBean.getBoxSmallRightLeft());
						et_small_number_right_right.setText(ktvBean.getBoxSmallRightRight());
						et_middle_number_left_right.setText(ktvBean.getBoxMiddleRightLeft());
						et_middle_number_right_right.setText(ktvBean.getBoxMiddleRightRight());
						et_big_number_left_right.setText(ktvBean.getBoxBigRightLeft());
						et_big_number_right_right.setText(ktvBean.getBoxBigRightRight());
						// Slot rows are stored under fixed ids "1" to "18", three per room: 1–3
						// boxs1, 4–6 boxs3, 7–9 boxs5, 10–12 boxs2, 13–15 boxs4, 16–18 boxs6, the
						// same ids onBackPressed writes.
						EditNightInfoBoxTimesBean boxTimes1 = null;
						EditNightInfoBoxTimesBean boxTimes2 = null;
						EditNightInfoBoxTimesBean boxTimes3 = null;
						EditNightInfoBoxTimesBean boxTimes4 = null;
						EditNightInfoBoxTimesBean boxTimes5 = null;
						EditNightInfoBoxTimesBean boxTimes6 = null;
						EditNightInfoBoxTimesBean boxTimes7 = null;
						EditNightInfoBoxTimesBean boxTimes8 = null;
						EditNightInfoBoxTimesBean boxTimes9 = null;
						EditNightInfoBoxTimesBean boxTimes10 = null;
						EditNightInfoBoxTimesBean boxTimes11 = null;
						EditNightInfoBoxTimesBean boxTimes12 = null;
						EditNightInfoBoxTimesBean boxTimes13 = null;
						EditNightInfoBoxTimesBean boxTimes14 = null;
						EditNightInfoBoxTimesBean boxTimes15 = null;
						EditNightInfoBoxTimesBean boxTimes16 = null;
						EditNightInfoBoxTimesBean boxTimes17 = null;
						EditNightInfoBoxTimesBean boxTimes18 = null;
						// Each id is looked up once; the blocks below treat a null result as an
						// absent slot.
						for (int i = 1; i < 19; i++) {
							switch (i) {
							case 1:
								boxTimes1 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 2:
								boxTimes2 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 3:
								boxTimes3 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 4:
								boxTimes4 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 5:
								boxTimes5 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 6:
								boxTimes6 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 7:
								boxTimes7 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 8:
								boxTimes8 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 9:
								boxTimes9 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 10:
								boxTimes10 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 11:
								boxTimes11 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 12:
								boxTimes12 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 13:
								boxTimes13 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 14:
								boxTimes14 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 15:
								boxTimes15 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 16:
								boxTimes16 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 17:
								boxTimes17 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							case 18:
								boxTimes18 = EditNightInfoBoxTimesDAO.i().queryEditNightInfoBoxTimes(i + "");
								break;
							default:
								break;
							}
						}
						// A Boxs is rebuilt only when at least one of its three rows exists; the
						// slots keep id order, and the stored cost text goes through
						// Float.valueOf, so an unparsable cost throws here and is not caught.
						if (boxTimes1 != null || boxTimes2 != null || boxTimes3 != null) {
							boxs1 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes1 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes1.getCost()));
								times.setStartTime(boxTimes1.getStartTime());
								times.setEndTime(boxTimes1.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes2 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes2.getCost()));
								times.setStartTime(boxTimes2.getStartTime());
								times.setEndTime(boxTimes2.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes3 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes3.getCost()));
								times.setStartTime(boxTimes3.getStartTime());
								times.setEndTime(boxTimes3.getEndTime());
								boxTimesList.add(times);
							}
							boxs1.setAbout(1);
							boxs1.setBox(0);
							boxs1.setBoxTimes(boxTimesList);
							boxs1.setKtvId(ktvId);
							// The restored slots are drawn into the small room container of group
							// one, which is not cleared first.
							addKtvTimesView(boxTimesList, ll_small_money);
						}
						// Slot ids 4 to 6 rebuild boxs3, the middle room of group one (box 2,
						// about 1).
						if (boxTimes4 != null || boxTimes5 != null || boxTimes6 != null) {
							boxs3 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes4 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes4.getCost()));
								times.setStartTime(boxTimes4.getStartTime());
								times.setEndTime(boxTimes4.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes5 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes5.getCost()));
								times.setStartTime(boxTimes5.getStartTime());
								times.setEndTime(boxTimes5.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes6 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes6.getCost()));
								times.setStartTime(boxTimes6.getStartTime());
								times.setEndTime(boxTimes6.getEndTime());
								boxTimesList.add(times);
							}
							boxs3.setAbout(1);
							boxs3.setBox(2);
							boxs3.setBoxTimes(boxTimesList);
							boxs3.setKtvId(ktvId);
							addKtvTimesView(boxTimesList, ll_middle_money);
						}
						// Slot ids 7 to 9 rebuild boxs5, the big room of group one (box 3, about
						// 1).
						if (boxTimes7 != null || boxTimes8 != null || boxTimes9 != null) {
							boxs5 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes7 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes7.getCost()));
								times.setStartTime(boxTimes7.getStartTime());
								times.setEndTime(boxTimes7.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes8 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes8.getCost()));
								times.setStartTime(boxTimes8.getStartTime());
								times.setEndTime(boxTimes8.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes9 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes9.getCost()));
								times.setStartTime(boxTimes9.getStartTime());
								times.setEndTime(boxTimes9.getEndTime());
								boxTimesList.add(times);
							}
							boxs5.setAbout(1);
							boxs5.setBox(3);
							boxs5.setBoxTimes(boxTimesList);
							boxs5.setKtvId(ktvId);
							addKtvTimesView(boxTimesList, ll_big_money);
						}
						// Slot ids 10 to 12 rebuild boxs2, the small room of group two (box 0,
						// about 2).
						if (boxTimes10 != null || boxTimes11 != null || boxTimes12 != null) {
							boxs2 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes10 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes10.getCost()));
								times.setStartTime(boxTimes10.getStartTime());
								times.setEndTime(boxTimes10.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes11 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes11.getCost()));
								times.setStartTime(boxTimes11.getStartTime());
								times.setEndTime(boxTimes11.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes12 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes12.getCost()));
								times.setStartTime(boxTimes12.getStartTime());
								times.setEndTime(boxTimes12.getEndTime());
								boxTimesList.add(times);
							}
							boxs2.setAbout(2);
							boxs2.setBox(0);
							boxs2.setBoxTimes(boxTimesList);
							boxs2.setKtvId(ktvId);
							addKtvTimesView(boxTimesList, ll_small_money_right);
						}
						// Slot ids 13 to 15 rebuild boxs4, the middle room of group two (box 2,
						// about 2).
						if (boxTimes13 != null || boxTimes14 != null || boxTimes15 != null) {
							boxs4 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes13 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes13.getCost()));
								times.setStartTime(boxTimes13.getStartTime());
								times.setEndTime(boxTimes13.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes14 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes14.getCost()));
								times.setStartTime(boxTimes14.getStartTime());
								times.setEndTime(boxTimes14.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes15 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes15.getCost()));
								times.setStartTime(boxTimes15.getStartTime());
								times.setEndTime(boxTimes15.getEndTime());
								boxTimesList.add(times);
							}
							boxs4.setAbout(2);
							boxs4.setBox(2);
							boxs4.setBoxTimes(boxTimesList);
							boxs4.setKtvId(ktvId);
							addKtvTimesView(boxTimesList, ll_middle_money_right);
						}
						// Slot ids 16 to 18 rebuild boxs6, the big room of group two (box 3, about
						// 2).
						if (boxTimes16 != null || boxTimes17 != null || boxTimes18 != null) {
							boxs6 = new Boxs();
							ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
							if (boxTimes16 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes16.getCost()));
								times.setStartTime(boxTimes16.getStartTime());
								times.setEndTime(boxTimes16.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes17 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes17.getCost()));
								times.setStartTime(boxTimes17.getStartTime());
								times.setEndTime(boxTimes17.getEndTime());
								boxTimesList.add(times);
							}
							if (boxTimes18 != null) {
								BoxTimes times = new BoxTimes();
								times.setCost(Float.valueOf(boxTimes18.getCost()));
								times.setStartTime(boxTimes18.getStartTime());
								times.setEndTime(boxTimes18.getEndTime());
								boxTimesList.add(times);
							}
							boxs6.setAbout(2);
							boxs6.setBox(3);
							boxs6.setBoxTimes(boxTimesList);
							boxs6.setKtvId(ktvId);
							addKtvTimesView(boxTimesList, ll_big_money_right);
						}
					}
				}
			} else {
				// No draft: the form is filled from the server copy in ktvInfo, and isUpdata stays
				// false, so onBackPressed adds new draft rows.
				et_night_name.setText(ktvInfo.getKtvName());
				if (ktvInfo.getType() > 0) {
					if (ktvType == 1) {
						tv_night_type.setText("夜总会");
					} else if (ktvType == 2) {
						tv_night_type.setText("酒吧");
					} else if (ktvType == 4) {
						tv_night_type.setText("KTV");
					}
					selectNight(ktvInfo.getType());
				}
				et_night_address.setText(ktvInfo.getAddress());
				et_average.setText(ktvInfo.getAvgSpend() + "");
				// The phone value is derived as the first entry of a list split by an ASCII or a
				// full-width comma; for example "111,222" or "111，222" gives "111", and a value
				// with neither comma is used whole.
				String phone = null;
				if (ktvInfo.getPhone().contains(",")) {
					phone = ktvInfo.getPhone().split(",")[0];
				} else if (ktvInfo.getPhone().contains("，")) {
					phone = ktvInfo.getPhone().split("，")[0];
				} else {
					phone = ktvInfo.getPhone();
				}
				et_phone.setText(phone);
				// The location label gets the street address text, which satisfies submit's
				// location check together with the coordinates copied next.
				tv_night_location.setText(ktvInfo.getAddress());
				latitude = ktvInfo.getLatitude();
				longitude = ktvInfo.getLongitude();
				et_average.setText(ktvInfo.getAvgSpend() + "");
				et_phone.setText(ktvInfo.getPhone());
				// Fees are shown only when above zero, so a zero or negative fee leaves its field
				// empty and submit then sends 0 for it.
				if (ktvInfo.getStartHostessFee() > 0) {
					et_server_wine_left.setText(ktvInfo.getStartHostessFee() + "");
				}
				if (ktvInfo.getEndHostessFee() > 0) {
					et_server_wine_right.setText(ktvInfo.getEndHostessFee() + "");
				}
				if (ktvInfo.getDjFee() > 0) {
					et_server_dj_money.setText(ktvInfo.getDjFee() + "");
				}
				if (ktvInfo.getMommyFee() > 0) {
					et_server_mother_money.setText(ktvInfo.getMommyFee() + "");
				}
				if (!TextUtils.isEmpty(ktvInfo.getOther())) {
					et_server_other.setText(ktvInfo.getOther());
				}
				// Server labels are matched to the checkboxes by display name; names other than
				// these six change nothing. The loop runs only when CustomManager.isListEmpty
				// returns true for the list.
				if (CustomManager.isListEmpty(ktvInfo.getLabelList())) {
					for (int i = 0; i < ktvInfo.getLabelList().size(); i++) {
						String label = ktvInfo.getLabelList().get(i).getName();
						if (label.equals("WIFI")) {
							cb_wifi.setChecked(true);
							tag_1 = true;
						} else if (label.equals("停车")) {
							cb_pack.setChecked(true);
							tag_2 = true;
						} else if (label.equals("包厢")) {
							cb_box.setChecked(true);
							tag_3 = true;
						} else if (label.equals("刷卡")) {
							cb_smoking.setChecked(true);
							tag_4 = true;
						} else if (label.equals("吸烟区")) {
							cb_card.setChecked(true);
							tag_5 = true;
						} else if (label.equals("支付宝")) {
							cb_pay.setChecked(true);
							tag_6 = true;
						}
					}
				}
				et_content.setText(ktvInfo.getBrief());
				if (ktvInfo.getType() > 0) {
					if (ktvType == 1) {
						// Nightclub rooms by code: 0 small, 2 middle, 3 big, 4 rich; the cost is
						// cast to int, so 99.5 is shown as 99, and a later entry with the same
						// code overwrites an earlier one.
						if (CustomManager.isListEmpty(ktvInfo.getBoxList())) {
							for (int i = 0; i < ktvInfo.getBoxList().size(); i++) {
								int box = ktvInfo.getBoxList().get(i).getBox();
								int startnumber = ktvInfo.getBoxList().get(i).getStartnumber();
								int endnumber = ktvInfo.getBoxList().get(i).getEndnumber();
								int boxcost = (int) ktvInfo.getBoxList().get(i).getBoxcost();
								if (box == 0) {
									et_club_small_left.setText(startnumber + "");
									et_club_small_right.setText(endnumber + "");
									et_club_small_money.setText(boxcost + "");
								} else if (box == 2) {
									et_club_middle_left.setText(startnumber + "");
									et_club_middle_right.setText(endnumber + "");
									et_club_middle_money.setText(boxcost + "");
								} else if (box == 3) {
									et_club_big_left.setText(startnumber + "");
									et_club_big_right.setText(endnumber + "");
									et_club_big_money.setText(boxcost + "");
								} else if (box == 4) {
									et_club_rich_left.setText(startnumber + "");
									et_club_rich_right.setText(endnumber + "");
									et_club_rich_money.setText(boxcost + "");
								}
							}
						}
					} else if (ktvType == 2) {
						// Bar rooms by code: 0 flash, 2 cassette, 3 box; other codes are skipped,
						// and costs are truncated to int as for nightclubs.
						if (CustomManager.isListEmpty(ktvInfo.getBoxList())) {
							for (int i = 0; i < ktvInfo.getBoxList().size(); i++) {
								int box = ktvInfo.getBoxList().get(i).getBox();
								int startnumber = ktvInfo.getBoxList().get(i).getStartnumber();
								int endnumber = ktvInfo.getBoxList().get(i).getEndnumber();
								int boxcost = (int) ktvInfo.getBoxList().get(i).getBoxcost();
								if (box == 0) {
									et_pub_flash_left.setText(startnumber + "");
									et_pub_flash_right.setText(endnumber + "");
									et_pub_flash_money.setText(boxcost + "");
								} else if (box == 2) {
									et_pub_cassette_left.setText(startnumber + "");
									et_pub_cassette_right.setText(endnumber + "");
									et_pub_cassette_money.setText(boxcost + "");
								} else if (box == 3) {
									et_pub_box_left.setText(startnumber + "");
									et_pub_box_right.setText(endnumber + "");
									et_pub_box_money.setText(boxcost + "");
								}
							}
						}
					} else if (ktvType == 4) {
						// Entries are grouped by about: the week string of the first entry seen
						// for each group sets that group's days, later entries of that group only
						// add their rooms, and entries with any other about value are skipped.
						if (CustomManager.isListEmpty(ktvInfo.getBoxList())) {
							List<BoxList> list = ktvInfo.getBoxList();
							LogUtil.debug("ktvInfo.getBoxList()", list.size() + "");
							boolean instance1 = true;
							boolean instance2 = true;
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getAbout() == 1) {
									if (instance1) {
										instance1 = false;
										String week1 = list.get(i).getWeek();
										setKTVWeek(week1, 1);
									}
									setBoxInfo(list, i);
								} else if (list.get(i).getAbout() == 2) {
									if (instance2) {
										instance2 = false;
										String week2 = list.get(i).getWeek();
										setKTVWeek(week2, 2);
									}
									setBoxInfo(list, i);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Copies one server room into the form: about picks the day group and box the size (0 small, 2
	 * middle, 3 big). The slots are appended to the matching server list, drawn, converted to
	 * BoxTimes and put on a fresh Boxs that replaces any earlier one in that field; other about or
	 * box values change nothing.
	 */
	private void setBoxInfo(List<BoxList> list, int i) {
		BoxList box = list.get(i);
		if (box.getAbout() == 1) {
			if (box.getBox() == 0) {
				et_small_number_left.setText(box.getStartnumber() + "");
				et_small_number_right.setText(box.getEndnumber() + "");
				// addAll appends to a list kept for the fragment's lifetime, so a second entry for
				// the same group and size adds its slots after the first, and the whole list is
				// drawn again into the same container.
				boxTimesList1.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList1, ll_small_money);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList1.size(); j++) {
					// Field-by-field copy from the server slot type, whose getters are
					// getStarttime and getEndtime, into BoxTimes, the type the Boxs and the draft
					// tables use.
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList1.get(j).getCost());
					boxTime.setEndTime(boxTimesList1.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList1.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs1 = new Boxs();
				setKTVBoxs(boxs1, 1, boxTimes, 0);
			} else if (box.getBox() == 2) {
				et_middle_number_left.setText(box.getStartnumber() + "");
				et_middle_number_right.setText(box.getEndnumber() + "");
				boxTimesList2.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList2, ll_middle_money);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList2.size(); j++) {
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList2.get(j).getCost());
					boxTime.setEndTime(boxTimesList2.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList2.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs3 = new Boxs();
				setKTVBoxs(boxs3, 1, boxTimes, 2);
			} else if (box.getBox() == 3) {
				et_big_number_left.setText(box.getStartnumber() + "");
				et_big_number_right.setText(box.getEndnumber() + "");
				boxTimesList3.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList3, ll_big_money);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList3.size(); j++) {
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList3.get(j).getCost());
					boxTime.setEndTime(boxTimesList3.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList3.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs5 = new Boxs();
				setKTVBoxs(boxs5, 1, boxTimes, 3);
			}
		} else if (box.getAbout() == 2) {
			if (box.getBox() == 0) {
				et_small_number_left_right.setText(box.getStartnumber() + "");
				et_small_number_right_right.setText(box.getEndnumber() + "");
				boxTimesList4.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList4, ll_small_money_right);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList4.size(); j++) {
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList4.get(j).getCost());
					boxTime.setEndTime(boxTimesList4.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList4.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs2 = new Boxs();
				setKTVBoxs(boxs2, 2, boxTimes, 0);
			} else if (box.getBox() == 2) {
				et_middle_number_left_right.setText(box.getStartnumber() + "");
				et_middle_number_right_right.setText(box.getEndnumber() + "");
				boxTimesList5.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList5, ll_middle_money_right);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList5.size(); j++) {
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList5.get(j).getCost());
					boxTime.setEndTime(boxTimesList5.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList5.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs4 = new Boxs();
				setKTVBoxs(boxs4, 2, boxTimes, 2);
			} else if (box.getBox() == 3) {
				et_big_number_left_right.setText(box.getStartnumber() + "");
				et_big_number_right_right.setText(box.getEndnumber() + "");
				boxTimesList6.addAll(box.getBoxTimes());
				addKtvTimesView2(boxTimesList6, ll_big_money_right);
				ArrayList<BoxTimes> boxTimes = new ArrayList<BoxTimes>();
				for (int j = 0; j < boxTimesList6.size(); j++) {
					BoxTimes boxTime = new BoxTimes();
					boxTime.setCost(boxTimesList6.get(j).getCost());
					boxTime.setEndTime(boxTimesList6.get(j).getEndtime());
					boxTime.setStartTime(boxTimesList6.get(j).getStarttime());
					boxTimes.add(boxTime);
				}
				boxs6 = new Boxs();
				setKTVBoxs(boxs6, 2, boxTimes, 3);
			}
		}
	}

	/**
	 * Sets the four fields every KTV room needs; start number, end number and week are added later
	 * by submit.
	 */
	private void setKTVBoxs(Boxs boxs, int about, ArrayList<BoxTimes> boxTimes, int box) {
		boxs.setAbout(about);
		boxs.setKtvId(ktvId);
		boxs.setBoxTimes(boxTimes);
		boxs.setBox(box);
	}

	/**
	 * 添加时间和价格
	 * 
	 * @param boxTimesList
	 * @param timeView
	 */
	private void addKtvTimesView2(ArrayList<BoxTimes2> boxTimesList, LinearLayout timeView) {
		// Appends one row per slot and never clears the container, so callers that replace content
		// remove the old rows first. Each row shows "start-end" and the cost after a yuan sign; a
		// slot from 20:00 to 23:00 costing 88.0 shows "20:00-23:00" and "￥88.0".
		for (int i = 0; i < boxTimesList.size(); i++) {
			// Inflating against the container with attachToRoot false gives the row the
			// container's layout parameters; addView then attaches it.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_ktv_time, timeView, false);
			TextView tv_kvt_time = (TextView) view.findViewById(R.id.tv_kvt_time);
			TextView tv_kvt_money = (TextView) view.findViewById(R.id.tv_kvt_money);
			tv_kvt_time.setText(boxTimesList.get(i).getStarttime() + "-" + boxTimesList.get(i).getEndtime());
			tv_kvt_money.setText("￥" + boxTimesList.get(i).getCost());
			timeView.addView(view);
		}
	}

	/**
	 * Reads a comma-separated day list (1 Monday to 7 Sunday) into the *_1 flags for about 1 or
	 * the *_2 flags for about 2, then calls setWeek. An empty list or another about changes
	 * nothing; a non-numeric entry stops parsing and skips setWeek while keeping the flags set
	 * before it; flags are only set here, never cleared.
	 */
	private void setKTVWeek(String week, int about) {
		boolean flag = true;
		if (flag) {
			if (!TextUtils.isEmpty(week) && about == 1) {
				try {
					String[] week1 = week.split(",");
					for (int i = 0; i < week1.length; i++) {
						switch (Integer.valueOf(week1[i])) {
						case 1:
							mon_1 = true;
							break;
						case 2:
							tue_1 = true;
							break;
						case 3:
							wed_1 = true;
							break;
						case 4:
							thu_1 = true;
							break;
						case 5:
							fri_1 = true;
							break;
						case 6:
							sat_1 = true;
							break;
						case 7:
							sun_1 = true;
							break;
						default:
							break;
						}
					}
					setWeek();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(week) && about == 2) {
				try {
					String[] week1 = week.split(",");
					for (int i = 0; i < week1.length; i++) {
						switch (Integer.valueOf(week1[i])) {
						case 1:
							mon_2 = true;
							break;
						case 2:
							tue_2 = true;
							break;
						case 3:
							wed_2 = true;
							break;
						case 4:
							thu_2 = true;
							break;
						case 5:
							fri_2 = true;
							break;
						case 6:
							sat_2 = true;
							break;
						case 7:
							sun_2 = true;
							break;
						default:
							break;
						}
					}
					setWeek();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wires the main widgets to this fragment, then sets up the story watcher and the photo grid;
	 * setData relies on these listeners and the adapter being in place.
	 */
	private void setListener() {
		ll_night_type.setOnClickListener(this);
		ll_night_location.setOnClickListener(this);
		ll_start_time.setOnClickListener(this);
		ll_end_time.setOnClickListener(this);
		ll_night_week_1.setOnClickListener(this);
		ll_night_week_2.setOnClickListener(this);
		ll_money_1.setOnClickListener(this);
		ll_money_2.setOnClickListener(this);
		ll_money_3.setOnClickListener(this);
		ll_money_1_right.setOnClickListener(this);
		ll_money_2_right.setOnClickListener(this);
		ll_money_3_right.setOnClickListener(this);
		// The tag checkboxes report to onCheckedChanged, which keeps tag_1 to tag_7 equal to their
		// checked state.
		cb_wifi.setOnCheckedChangeListener(this);
		cb_pack.setOnCheckedChangeListener(this);
		cb_box.setOnCheckedChangeListener(this);
		cb_smoking.setOnCheckedChangeListener(this);
		cb_card.setOnCheckedChangeListener(this);
		cb_pay.setOnCheckedChangeListener(this);
		cb_weixin.setOnCheckedChangeListener(this);
		et_content.addTextChangedListener(new TextWatcher() {
			private CharSequence	temp;
			private int			editStart;
			private int			editEnd;

			// Keeps the latest text so afterTextChanged can measure it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = et_content.getSelectionStart();
				editEnd = et_content.getSelectionEnd();
				// Caps the story at 500 characters by deleting the characters past it just
				// before the cursor, so a paste that overflows is cut in one pass.
				if (temp.length() > 500) {
					// Example: 505 characters with the cursor at 505 give tempSelection 505 - (505
					// - 500) = 500, so characters 500 to 505 are deleted. setText runs this
					// watcher again, but the length is then 500 and nothing more is cut.
					int tempSelection = editStart - (temp.length() - 500);
					s.delete(tempSelection, editEnd);
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
				// The hint counts toward two bounds: below 15 characters it shows how many are
				// still needed (10 typed gives 5), from 15 to 499 the room left (120 typed gives
				// 380), and 0 from 500 on. The 15 matches submit's minimum for a non-empty story.
				tv_content_length.setText("" + et_content.length());
				if(et_content.length()<15){
				tv_content_number.setText("加油，还差"+(15-et_content.length())+"个字！");}
				else if(et_content.length()>=500){
					tv_content_number.setText("还能输入"+0+"个字！");
				}
				else{
					tv_content_number.setText("还能输入"+(500-et_content.length())+"个字！");}
			}
		});
		// The adapter is built over photos, the list uploadListener fills; after each batch the
		// grid is rebound and notified to show it.
		adapter = new MyDynamicWriteFragmentGridViewAdapter(getActivity(), photos);
		// 设置完全展开
		gv_photos.setExpanded(true);
		// 不设置点击效果
		gv_photos.setSelector(new ColorDrawable(0));
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tile after the last photo is the add tile; it opens the source chooser only
				// while fewer than eight photos exist. Example: with 3 photos, position 3 opens
				// the chooser; with 8, position 8 fails position < 8 and goes to the preview
				// branch like any photo tile.
				if (position == photos.size() && position < 8) {
					popupWindow = new CustomPopupWindow(getActivity(), onClickListener);
					// 显示窗口
					popupWindow.showAtLocation(cb_wifi, Gravity.CENTER, 0, 0);
				} else {
					// The preview screen gets this same list object through a static field, plus
					// the tapped position and mSelectPath in the map; the receiver's
					// CommonWritePhotosFragment branch then rebinds the grid.
					CommonWritePhotosFragment.mPhotos = photos;
					HashMap<String, Object> photoData = new HashMap<String, Object>();
					photoData.put("position", position);
					photoData.put("SelectPath", mSelectPath);
					ContainerHelper.launchFragmentToPut(getActivity(), null, CommonWritePhotosFragment.class, "photoData",
							photoData);
				}
			}
		});
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Each action here must match a branch in mBroadcastReceiver; an action present on only
		// one side is never handled.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CommonWritePhotosFragment");
		myIntentFilter.addAction("com.MapSelectAddressFragment");
		myIntentFilter.addAction("com.AddKTVTimeFragment");
		myIntentFilter.addAction("com.KtvIndustryFragment");
		// Registered on the host activity, so onDestroy unregisters through getActivity as well.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 添加时间和价格
	 * 
	 * @param boxTimesList
	 * @param timeView
	 */
	private void addKtvTimesView(ArrayList<BoxTimes> boxTimesList, LinearLayout timeView) {
		// Same row layout as addKtvTimesView2, for BoxTimes with camel-case getters; it only
		// appends, so the broadcast handler clears the container before calling it.
		for (int i = 0; i < boxTimesList.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_ktv_time, timeView, false);
			TextView tv_kvt_time = (TextView) view.findViewById(R.id.tv_kvt_time);
			TextView tv_kvt_money = (TextView) view.findViewById(R.id.tv_kvt_money);
			tv_kvt_time.setText(boxTimesList.get(i).getStartTime() + "-" + boxTimesList.get(i).getEndTime());
			tv_kvt_money.setText("￥" + boxTimesList.get(i).getCost());
			timeView.addView(view);
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Routes taps on the form. The slot buttons set ktvTime before opening AddKTVTimeFragment
		// because the broadcast handler reads ktvTime, together with weekType, when the slots come
		// back.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			submit();
			break;
			// 选择时间
		case R.id.ll_start_time:
			// The picker receives the target label and its current text; submit later builds
			// shopTime from the two labels.
			CustomManager.showTimePickerDialog(getActivity(), tv_start_time, tv_start_time.getText().toString()
					.trim());
			break;
		case R.id.ll_end_time:
			CustomManager.showTimePickerDialog(getActivity(), tv_end_time, tv_end_time.getText().toString().trim());
			break;
		case R.id.ll_money_2:
			ktvTime = 2;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;
		case R.id.ll_money_3:
			ktvTime = 3;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;

		case R.id.ll_night_type:
			ContainerHelper.launchFragment(getActivity(), null, KtvIndustryFragment.class);
			break;
		case R.id.ll_night_location:
			// The picker input goes out as JSON under "userInfoMap"; the receiver's
			// com.MapSelectAddressFragment branch is where a chosen point is applied.
			MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
			input.setShotScreen(0);
			input.setWhichFragmentSelectMap(7);
			ContainerHelper.launchFragmentToPut(getActivity(), null, MapSelectAddressFragment.class, "userInfoMap",
					JSON.toJSONString(input));
			break;
		// Tab one. If popup two was ever built, this only switches tabs, first closing popup two
		// and committing its group through setWeek when it is showing. Otherwise it switches and,
		// while isSelectWeekLeft holds, builds popup one on first use or shows it again if hidden.
		case R.id.ll_night_week_1:
			if (editktvPopupWindow_2 != null) {
				if (!editktvPopupWindow_2.isShowing()) {
					weekType = 1;
					selectWeek(weekType);
				} else {
					// setWeek runs before weekType changes, so it still reads the flags of the
					// popup being closed.
					editktvPopupWindow_2.dismiss();
					setWeek();
					weekType = 1;
					selectWeek(weekType);
				}
			} else {
				weekType = 1;
				selectWeek(weekType);
				// 两个都没有的时候
				if (isSelectWeekLeft) {
					if (editktvPopupWindow_1 == null) {
						// The popups are built once and kept; popup one gets week_2 then week_1,
						// popup two the same lists in the opposite order.
						editktvPopupWindow_1 = new CustomPopupWindow(getActivity(), onCheckedChangeListener,
								week_2, week_1, dismissButton);
						editktvPopupWindow_1.showAsDropDown(ll_night_week, 0, 12,
								Gravity.CENTER);
					} else {
						if (!editktvPopupWindow_1.isShowing()) {
							editktvPopupWindow_1.showAsDropDown(ll_night_week, 0, 12,
									Gravity.CENTER);
						}
					}
				}
			}
			break;
		// Tab two, the mirror of tab one with the popups, the lists and isSelectWeekRight in
		// swapped roles.
		case R.id.ll_night_week_2:
			if (editktvPopupWindow_1 != null) {
				if (!editktvPopupWindow_1.isShowing()) {
					weekType = 2;
					selectWeek(weekType);
				} else {
					editktvPopupWindow_1.dismiss();
					setWeek();
					weekType = 2;
					selectWeek(weekType);
				}
			} else {
				// 两个都没有
				weekType = 2;
				selectWeek(weekType);
				if (isSelectWeekRight) {
					if (editktvPopupWindow_2 == null) {
						editktvPopupWindow_2 = new CustomPopupWindow(getActivity(), onCheckedChangeListener,
								week_1, week_2, dismissButton);
						editktvPopupWindow_2.showAsDropDown(ll_night_week, 0, 12,
								Gravity.CENTER);
					} else {
						if (!editktvPopupWindow_2.isShowing()) {
							editktvPopupWindow_2.showAsDropDown(ll_night_week, 0, 12,
									Gravity.CENTER);
						}
					}
				}
			}
			break;
		// Both small-room buttons set ktvTime 1; the group is told apart by weekType, which
		// matches the tapped button because selectWeek shows only the active tab's room block.
		case R.id.ll_money_1:
			ktvTime = 1;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;
		case R.id.ll_money_1_right:
			ktvTime = 1;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;
		case R.id.ll_money_2_right:
			ktvTime = 2;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;
		case R.id.ll_money_3_right:
			ktvTime = 3;
			ContainerHelper.launchFragment(getActivity(), null, AddKTVTimeFragment.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Styles the active tab with the highlight background, accent text and marker, and shows only
	 * that group's room block; values other than 1 and 2 change nothing. It does not rebuild the
	 * day text, which is setWeek's job.
	 */
	public void selectWeek(int weekType) {
		switch (weekType) {
		case 1:
			ll_night_week_1.setBackgroundColor(getResources().getColor(R.color.color_comment_title));
			ll_night_week_2.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
			tv_night_week_1.setTextColor(getResources().getColor(R.color.color_ffebae23));
			tv_night_week_2.setTextColor(getResources().getColor(R.color.color_text_white));
			iv_night_week_1.setVisibility(View.VISIBLE);
			iv_night_week_2.setVisibility(View.GONE);
			ll_week_left.setVisibility(View.VISIBLE);
			ll_week_right.setVisibility(View.GONE);
			break;
		case 2:
			ll_night_week_1.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
			ll_night_week_2.setBackgroundColor(getResources().getColor(R.color.color_comment_title));
			tv_night_week_1.setTextColor(getResources().getColor(R.color.color_text_white));
			tv_night_week_2.setTextColor(getResources().getColor(R.color.color_ffebae23));
			iv_night_week_1.setVisibility(View.GONE);
			iv_night_week_2.setVisibility(View.VISIBLE);
			ll_week_left.setVisibility(View.GONE);
			ll_week_right.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择周设置周
	 */
	private void setWeek() {
		// Rebuilds both groups from the flags of the current tab only: each checked day joins this
		// tab's group and each unchecked day the other, so the groups always split the seven days.
		// Example with weekType 1 and only mon_1 and tue_1 set: week_1 is [1,2,0,0,0,0,0],
		// int_week_1 "1,2,", label "周一,周二"; week_2 is [3,4,5,6,7], int_week_2 "3,4,5,6,7,". The
		// other tab's flags are left as they were.
		if (weekType == 1) {
			// All six holders are emptied first, so neither group keeps days from an earlier call.
			str_week_1.setLength(0);
			int_week_1.setLength(0);
			week_1.clear();
			str_week_2.setLength(0);
			int_week_2.setLength(0);
			week_2.clear();
			if (mon_1) {
				week_1.add(1);
				str_week_1.append("周一,");
				int_week_1.append("1,");
			} else {
				week_1.add(0);
				week_2.add(1);
				str_week_2.append("周一,");
				int_week_2.append("1,");
			}
			if (tue_1) {
				week_1.add(2);
				str_week_1.append("周二,");
				int_week_1.append("2,");
			} else {
				week_1.add(0);
				week_2.add(2);
				str_week_2.append("周二,");
				int_week_2.append("2,");
			}
			if (wed_1) {
				week_1.add(3);
				str_week_1.append("周三,");
				int_week_1.append("3,");
			} else {
				week_1.add(0);
				week_2.add(3);
				str_week_2.append("周三,");
				int_week_2.append("3,");
			}
			if (thu_1) {
				week_1.add(4);
				str_week_1.append("周四,");
				int_week_1.append("4,");
			} else {
				week_1.add(0);
				week_2.add(4);
				str_week_2.append("周四,");
				int_week_2.append("4,");
			}
			if (fri_1) {
				week_1.add(5);
				str_week_1.append("周五,");
				int_week_1.append("5,");
			} else {
				week_1.add(0);
				week_2.add(5);
				str_week_2.append("周五,");
				int_week_2.append("5,");
			}
			if (sat_1) {
				week_1.add(6);
				str_week_1.append("周六,");
				int_week_1.append("6,");
			} else {
				week_1.add(0);
				week_2.add(6);
				str_week_2.append("周六,");
				int_week_2.append("6,");
			}
			if (sun_1) {
				week_1.add(7);
				str_week_1.append("周日,");
				int_week_1.append("7,");
			} else {
				week_1.add(0);
				week_2.add(7);
				str_week_2.append("周日,");
				int_week_2.append("7,");
			}
			// The trailing comma is dropped for the label; a group left with no days gets an empty
			// label.
			if (!TextUtils.isEmpty(str_week_1.toString())) {
				tv_night_week_1.setText(str_week_1.toString().substring(0, str_week_1.toString().length() - 1));
			} else {
				tv_night_week_1.setText("");
			}
			if (!TextUtils.isEmpty(str_week_2.toString())) {
				tv_night_week_2.setText(str_week_2.toString().substring(0, str_week_2.toString().length() - 1));
			} else {
				tv_night_week_2.setText("");
			}
		} else if (weekType == 2) {
			// Mirror of the branch above with group two as the edited group: unchecked *_2 days go
			// to group one.
			str_week_2.setLength(0);
			int_week_2.setLength(0);
			week_2.clear();
			week_1.clear();
			str_week_1.setLength(0);
			int_week_1.setLength(0);
			if (mon_2) {
				week_2.add(1);
				str_week_2.append("周一,");
				int_week_2.append("1,");
			} else {
				week_2.add(0);
				week_1.add(1);
				str_week_1.append("周一,");
				int_week_1.append("1,");
			}
			if (tue_2) {
				week_2.add(2);
				str_week_2.append("周二,");
				int_week_2.append("2,");
			} else {
				week_2.add(0);
				week_1.add(2);
				str_week_1.append("周二,");
				int_week_1.append("2,");
			}
			if (wed_2) {
				week_2.add(3);
				str_week_2.append("周三,");
				int_week_2.append("3,");
			} else {
				week_2.add(0);
				week_1.add(3);
				str_week_1.append("周三,");
				int_week_1.append("3,");
			}
			if (thu_2) {
				week_2.add(4);
				str_week_2.append("周四,");
				int_week_2.append("4,");
			} else {
				week_2.add(0);
				week_1.add(4);
				str_week_1.append("周四,");
				int_week_1.append("4,");
			}
			if (fri_2) {
				week_2.add(5);
				str_week_2.append("周五,");
				int_week_2.append("5,");
			} else {
				week_2.add(0);
				week_1.add(5);
				str_week_1.append("周五,");
				int_week_1.append("5,");
			}
			if (sat_2) {
				week_2.add(6);
				str_week_2.append("周六,");
				int_week_2.append("6,");
			} else {
				week_2.add(0);
				week_1.add(6);
				str_week_1.append("周六,");
				int_week_1.append("6,");
			}
			if (sun_2) {
				week_2.add(7);
				str_week_2.append("周日,");
				int_week_2.append("7,");
			} else {
				week_2.add(0);
				week_1.add(7);
				str_week_1.append("周日,");
				int_week_1.append("7,");
			}
			if (!TextUtils.isEmpty(str_week_1.toString())) {
				tv_night_week_1.setText(str_week_1.toString().substring(0, str_week_1.toString().length() - 1));
			} else {
				tv_night_week_1.setText("");
			}
			if (!TextUtils.isEmpty(str_week_2.toString())) {
				tv_night_week_2.setText(str_week_2.toString().substring(0, str_week_2.toString().length() - 1));
			} else {
				tv_night_week_2.setText("");
			}
		}
	}

	/**
	 * Keeps tag_1 to tag_7 equal to the checked state of their checkboxes; setData's setChecked
	 * calls also pass through here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_wifi:
			if (isChecked) {
				tag_1 = true;
			} else {
				tag_1 = false;
			}
			break;
		case R.id.cb_pack:
			if (isChecked) {
				tag_2 = true;
			} else {
				tag_2 = false;
			}
			break;
		case R.id.cb_box:
			if (isChecked) {
				tag_3 = true;
			} else {
				tag_3 = false;
			}
			break;
		case R.id.cb_smoking:
			if (isChecked) {
				tag_4 = true;
			} else {
				tag_4 = false;
			}
			break;
		case R.id.cb_card:
			if (isChecked) {
				tag_5 = true;
			} else {
				tag_5 = false;
			}
			break;
		case R.id.cb_pay:
			if (isChecked) {
				tag_6 = true;
			} else {
				tag_6 = false;
			}
			break;
		case R.id.cb_weixin:
			if (isChecked) {
				tag_7 = true;
			} else {
				tag_7 = false;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the comma-separated label ids for the request and the draft from labelList by
	 * position: tag_1 takes entry 0, on up to tag_6 taking entry 5. Example: with tag_1 and tag_3
	 * set and ids 11 and 13 at those positions, the result is "11,13".
	 */
	private String addTag() {
		tag.setLength(0);
		// A null or short labelList throws inside the try; the exception is caught and the ids
		// appended before it are kept, since the flags are read in order.
		try {
			if (tag_1) {
				tag.append(labelList.get(0).getId() + ",");
			}
			if (tag_2) {
				tag.append(labelList.get(1).getId() + ",");
			}
			if (tag_3) {
				tag.append(labelList.get(2).getId() + ",");
			}
			if (tag_4) {
				tag.append(labelList.get(3).getId() + ",");
			}
			if (tag_5) {
				tag.append(labelList.get(4).getId() + ",");
			}
			if (tag_6) {
				tag.append(labelList.get(5).getId() + ",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The trailing comma is cut; with no flag set the result is the empty string.
		return !TextUtils.isEmpty(tag.toString()) ? tag.toString().substring(0, tag.toString().length() - 1) : "";
	}

	/**
	 * Shows only the price section of the type: 1 nightclub, 2 bar, 4 KTV; other values leave
	 * visibility as it is.
	 */
	private void selectNight(int type) {
		if (type == 1) {
			ll_item_ktv.setVisibility(View.GONE);
			ll_item_pub.setVisibility(View.GONE);
			ll_item_club.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			ll_item_ktv.setVisibility(View.GONE);
			ll_item_pub.setVisibility(View.VISIBLE);
			ll_item_club.setVisibility(View.GONE);
		} else if (type == 4) {
			ll_item_ktv.setVisibility(View.VISIBLE);
			ll_item_pub.setVisibility(View.GONE);
			ll_item_club.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the required fields in a fixed order and stops at the first missing one with a toast;
	 * when all pass it builds shopTime, the rooms of the current type and the fees, starts the
	 * progress dialog and sends the request.
	 */
	private void submit() {
		String brief = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(et_night_name.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请输入夜场名称");
		} else if (TextUtils.isEmpty(tv_night_type.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请选择夜场经营范围");
		} else if (TextUtils.isEmpty(et_night_address.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请输入商家详细地址");
		} else if (TextUtils.isEmpty(tv_night_location.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请选择商家地理位置");
		} else if (TextUtils.isEmpty(et_average.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请输入人均消费");
		} else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			MyToastUtils.getShortToastByString(getActivity(), "请输入常用联系电话");
		} else if (brief.length() > 0 && brief.length() < 15) {
			// The story may be empty, but a non-empty story under 15 characters after trimming is
			// refused; 14 characters fails, while 0 or 15 passes.
			MyToastUtils.getShortToastByString(getActivity(), "品牌故事不得少于15字");
		} else {
			// shopTime: both labels empty give "", only the end label gives the end time, and
			// every other case joins them with "~", so "10:15" and "13:25" give "10:15~13:25" and
			// a lone start of "10:15" gives "10:15~".
			String shopTime = "";
			if (TextUtils.isEmpty(tv_start_time.getText().toString()) && TextUtils.isEmpty(tv_end_time.getText().toString())) {
				shopTime = "";
			} else if (TextUtils.isEmpty(tv_start_time.getText().toString()) && !TextUtils.isEmpty(tv_end_time.getText().toString())) {
				shopTime = tv_end_time.getText().toString();
			} else if (TextUtils.isEmpty(tv_start_time.getText().toString()) && !TextUtils.isEmpty(tv_end_time.getText().toString())) {
				shopTime = tv_end_time.getText().toString();
			} else {
				shopTime = tv_start_time.getText().toString() + "~" + tv_end_time.getText().toString();
			}
			// Nightclub rooms: a row is sent when CustomManager.checkEditText accepts its three
			// fields; the numbers go through Integer.valueOf, which throws an uncaught
			// NumberFormatException on text that is not a whole number.
			if (ktvType == 1) {
				boxList.clear();
				if (CustomManager.checkEditText(et_club_small_left) && CustomManager.checkEditText(et_club_small_right)
						&& CustomManager.checkEditText(et_club_small_money)) {
					// The Boxs field is created on first use and reused after, and both branches
					// set the same five values before adding it.
					if (boxs1 == null) {
						boxs1 = new Boxs();
						boxs1.setBox(0);
						boxs1.setCost(Integer.valueOf(et_club_small_money.getText().toString()));
						boxs1.setKtvId(ktvId);
						boxs1.setStartNumber(Integer.valueOf(et_club_small_left.getText().toString()));
						boxs1.setEndNumber(Integer.valueOf(et_club_small_right.getText().toString()));
						boxList.add(boxs1);
					} else {
						boxs1.setBox(0);
						boxs1.setCost(Integer.valueOf(et_club_small_money.getText().toString()));
						boxs1.setKtvId(ktvId);
						boxs1.setStartNumber(Integer.valueOf(et_club_small_left.getText().toString()));
						boxs1.setEndNumber(Integer.valueOf(et_club_small_right.getText().toString()));
						boxList.add(boxs1);
					}
				}
				if (CustomManager.checkEditText(et_club_middle_left) && CustomManager.checkEditText(et_club_middle_right)
						&& CustomManager.checkEditText(et_club_middle_money)) {
					if (boxs2 == null) {
						boxs2 = new Boxs();
						boxs2.setBox(2);
						boxs2.setCost(Integer.valueOf(et_club_middle_money.getText().toString()));
						boxs2.setKtvId(ktvId);
						boxs2.setStartNumber(Integer.valueOf(et_club_middle_left.getText().toString()));
						boxs2.setEndNumber(Integer.valueOf(et_club_middle_right.getText().toString()));
						boxList.add(boxs2);
					} else {
						boxs2.setBox(2);
						boxs2.setCost(Integer.valueOf(et_club_middle_money.getText().toString()));
						boxs2.setKtvId(ktvId);
						boxs2.setStartNumber(Integer.valueOf(et_club_middle_left.getText().toString()));
						boxs2.setEndNumber(Integer.valueOf(et_club_middle_right.getText().toString()));
						boxList.add(boxs2);
					}
				}
				if (CustomManager.checkEditText(et_club_big_left) && CustomManager.checkEditText(et_club_big_right)
						&& CustomManager.checkEditText(et_club_big_money)) {
					if (boxs3 == null) {
						boxs3 = new Boxs();
						boxs3.setBox(3);
						boxs3.setCost(Integer.valueOf(et_club_big_money.getText().toString()));
						boxs3.setKtvId(ktvId);
						boxs3.setStartNumber(Integer.valueOf(et_club_big_left.getText().toString()));
						boxs3.setEndNumber(Integer.valueOf(et_club_big_right.getText().toString()));
						boxList.add(boxs3);
					} else {
						boxs3.setBox(3);
						boxs3.setCost(Integer.valueOf(et_club_big_money.getText().toString()));
						boxs3.setKtvId(ktvId);
						boxs3.setStartNumber(Integer.valueOf(et_club_big_left.getText().toString()));
						boxs3.setEndNumber(Integer.valueOf(et_club_big_right.getText().toString()));
						boxList.add(boxs3);
					}
				}
				if (CustomManager.checkEditText(et_club_rich_left) && CustomManager.checkEditText(et_club_rich_right)
						&& CustomManager.checkEditText(et_club_rich_money)) {
					if (boxs4 == null) {
						boxs4 = new Boxs();
						boxs4.setBox(4);
						boxs4.setCost(Integer.valueOf(et_club_rich_money.getText().toString()));
						boxs4.setKtvId(ktvId);
						boxs4.setStartNumber(Integer.valueOf(et_club_rich_left.getText().toString()));
						boxs4.setEndNumber(Integer.valueOf(et_club_rich_right.getText().toString()));
						boxList.add(boxs4);
					} else {
						boxs4.setBox(4);
						boxs4.setCost(Integer.valueOf(et_club_rich_money.getText().toString()));
						boxs4.setKtvId(ktvId);
						boxs4.setStartNumber(Integer.valueOf(et_club_rich_left.getText().toString()));
						boxs4.setEndNumber(Integer.valueOf(et_club_rich_right.getText().toString()));
						boxList.add(boxs4);
					}
				}
			} else if (ktvType == 2) {
				// Bar rooms, built the same way: the flash, cassette and box rows become boxs1 to
				// boxs3 with codes 0, 2 and 3.
				boxList.clear();
				if (CustomManager.checkEditText(et_pub_flash_left) && CustomManager.checkEditText(et_pub_flash_right)
						&& CustomManager.checkEditText(et_pub_flash_money)) {
					if (boxs1 == null) {
						boxs1 = new Boxs();
						boxs1.setBox(0);
						boxs1.setCost(Integer.valueOf(et_pub_flash_money.getText().toString()));
						boxs1.setKtvId(ktvId);
						boxs1.setStartNumber(Integer.valueOf(et_pub_flash_left.getText().toString()));
						boxs1.setEndNumber(Integer.valueOf(et_pub_flash_right.getText().toString()));
						boxList.add(boxs1);
					} else {
						boxs1.setBox(0);
						boxs1.setCost(Integer.valueOf(et_pub_flash_money.getText().toString()));
						boxs1.setKtvId(ktvId);
						boxs1.setStartNumber(Integer.valueOf(et_pub_flash_left.getText().toString()));
						boxs1.setEndNumber(Integer.valueOf(et_pub_flash_right.getText().toString()));
						boxList.add(boxs1);
					}
				}
				if (CustomManager.checkEditText(et_pub_cassette_left) && CustomManager.checkEditText(et_pub_cassette_right)
						&& CustomManager.checkEditText(et_pub_cassette_money)) {
					if (boxs2 == null) {
						boxs2 = new Boxs();
						boxs2.setBox(2);
						boxs2.setCost(Integer.valueOf(et_pub_cassette_money.getText().toString()));
						boxs2.setKtvId(ktvId);
						boxs2.setStartNumber(Integer.valueOf(et_pub_cassette_left.getText().toString()));
						boxs2.setEndNumber(Integer.valueOf(et_pub_cassette_right.getText().toString()));
						boxList.add(boxs2);
					} else {
						boxs2.setBox(2);
						boxs2.setCost(Integer.valueOf(et_pub_cassette_money.getText().toString()));
						boxs2.setKtvId(ktvId);
						boxs2.setStartNumber(Integer.valueOf(et_pub_cassette_left.getText().toString()));
						boxs2.setEndNumber(Integer.valueOf(et_pub_cassette_right.getText().toString()));
						boxList.add(boxs2);
					}
				}
				if (CustomManager.checkEditText(et_pub_box_left) && CustomManager.checkEditText(et_pub_box_right)
						&& CustomManager.checkEditText(et_pub_box_money)) {
					if (boxs3 == null) {
						boxs3 = new Boxs();
						boxs3.setBox(3);
						boxs3.setCost(Integer.valueOf(et_pub_box_money.getText().toString()));
						boxs3.setKtvId(ktvId);
						boxs3.setStartNumber(Integer.valueOf(et_pub_box_left.getText().toString()));
						boxs3.setEndNumber(Integer.valueOf(et_pub_box_right.getText().toString()));
						boxList.add(boxs3);
					} else {
						boxs3.setBox(3);
						boxs3.setCost(Integer.valueOf(et_pub_box_money.getText().toString()));
						boxs3.setKtvId(ktvId);
						boxs3.setStartNumber(Integer.valueOf(et_pub_box_left.getText().toString()));
						boxs3.setEndNumber(Integer.valueOf(et_pub_box_right.getText().toString()));
						boxList.add(boxs3);
					}
				}
			} else if (ktvType == 4) {
				// KTV: the week value of each group is its numeric day list without the trailing
				// comma, for example "1,2,3," becomes "1,2,3".
				boxList.clear();
				String weekData1 = "";
				if (!TextUtils.isEmpty(int_week_1.toString())) {
					weekData1 = int_week_1.toString().substring(0, int_week_1.length() - 1);
				}
				String weekData2 = "";
				if (!TextUtils.isEmpty(int_week_2.toString())) {
					weekData2 = int_week_2.toString().substring(0, int_week_2.length() - 1);
				}
				// A KTV room is sent only when its Boxs exists, meaning slots were added or
				// restored, and both its numbers are filled; group one rooms get weekData1 and
				// group two rooms weekData2.
				if (boxs1 != null) {
					if (!TextUtils.isEmpty(et_small_number_left.getText().toString().trim())
							&& !TextUtils.isEmpty(et_small_number_right.getText().toString().trim())) {
						boxs1.setStartNumber(Integer.valueOf(et_small_number_left.getText().toString().trim()));
						boxs1.setEndNumber(Integer.valueOf(et_small_number_right.getText().toString().trim()));
						boxs1.setWeek(weekData1);
						boxList.add(boxs1);
					}
				}
				if (boxs3 != null) {
					if (!TextUtils.isEmpty(et_middle_number_left.getText().toString().trim())
							&& !TextUtils.isEmpty(et_middle_number_right.getText().toString().trim())) {
						boxs3.setStartNumber(Integer.valueOf(et_middle_number_left.getText().toString().trim()));
						boxs3.setEndNumber(Integer.valueOf(et_middle_number_right.getText().toString().trim()));
						boxs3.setWeek(weekData1);
						boxList.add(boxs3);
					}
				}
				if (boxs5 != null) {
					if (!TextUtils.isEmpty(et_big_number_left.getText().toString().trim())
							&& !TextUtils.isEmpty(et_big_number_right.getText().toString().trim())) {
						boxs5.setStartNumber(Integer.valueOf(et_big_number_left.getText().toString().trim()));
						boxs5.setEndNumber(Integer.valueOf(et_big_number_right.getText().toString().trim()));
						boxs5.setWeek(weekData1);
						boxList.add(boxs5);
					}
				}
				if (boxs2 != null) {
					if (!TextUtils.isEmpty(et_small_number_left_right.getText().toString().trim())
							&& !TextUtils.isEmpty(et_small_number_right_right.getText().toString().trim())) {
						boxs2.setStartNumber(Integer.valueOf(et_small_number_left_right.getText().toString().trim()));
						boxs2.setEndNumber(Integer.valueOf(et_small_number_right_right.getText().toString().trim()));
						boxs2.setWeek(weekData2);
						boxList.add(boxs2);
					}
				}
				if (boxs4 != null) {
					if (!TextUtils.isEmpty(et_middle_number_left_right.getText().toString().trim())
							&& !TextUtils.isEmpty(et_middle_number_right_right.getText().toString().trim())) {
						boxs4.setStartNumber(Integer.valueOf(et_middle_number_left_right.getText().toString().trim()));
						boxs4.setEndNumber(Integer.valueOf(et_middle_number_right_right.getText().toString().trim()));
						boxs4.setWeek(weekData2);
						boxList.add(boxs4);
					}
				}
				if (boxs6 != null) {
					if (!TextUtils.isEmpty(et_big_number_left_right.getText().toString().trim())
							&& !TextUtils.isEmpty(et_big_number_right_right.getText().toString().trim())) {
						boxs6.setStartNumber(Integer.valueOf(et_big_number_left_right.getText().toString().trim()));
						boxs6.setEndNumber(Integer.valueOf(et_big_number_right_right.getText().toString().trim()));
						boxs6.setWeek(weekData2);
						boxList.add(boxs6);
					}
				}
			}
			// Fees default to 0 and are parsed with Float.valueOf only when checkEditText accepts
			// the field.
			float wine_left = 0;
			if (CustomManager.checkEditText(et_server_wine_left)) {
				wine_left = Float.valueOf(et_server_wine_left.getText().toString());
			}
			float wine_right = 0;
			if (CustomManager.checkEditText(et_server_wine_right)) {
				wine_right = Float.valueOf(et_server_wine_right.getText().toString());
			}

			float mommyFee = 0;
			if (CustomManager.checkEditText(et_server_mother_money)) {
				mommyFee = Float.valueOf(et_server_mother_money.getText().toString());
			}

			float djFee = 0;
			if (CustomManager.checkEditText(et_server_dj_money)) {
				djFee = Float.valueOf(et_server_dj_money.getText().toString());
			}
			// The uploaded names joined with commas, without the trailing comma; empty when
			// nothing was uploaded.
			String nightUrls = "";
			if (!TextUtils.isEmpty(ktvUrls.toString())) {
				nightUrls = ktvUrls.toString().substring(0, ktvUrls.toString().length() - 1);
			}
			// 开启网络转菊花
			ProgressDialogUtils.startProgressDialog(getActivity());
			// The dialog started just before is stopped in listener's callbacks. avgSpend is
			// parsed here with Float.valueOf, and the earlier check only rejects empty text.
			EditNightInfoRequest request = new EditNightInfoRequest();
			request.setSkyId(PrefManager.instance().getLastSkyId());
			request.setSession(PrefManager.instance().getSession());
			// addTag runs at send time, so the ids reflect the checkboxes as they are now.
			request.getInput().put("labelIds", addTag()); // 标签ID
			request.getInput().put("shopTime", shopTime); // 营业时间 例如:10:15~13:25
			request.getInput().put("avgSpend", Float.valueOf(et_average.getText().toString().trim())); // 人均消费
			request.getInput().put("brief", brief); // 品牌故事
			request.getInput().put("ktvUrls", nightUrls); // 环境图片,逗号隔开
			// ktvId is 0 when createController could not read ktvInfo.
			request.getInput().put("ktvId", ktvId); // KTV的ID，必填
			request.getInput().put("ktvName", et_night_name.getText().toString().trim()); // 商家名称
			request.getInput().put("address", et_night_address.getText().toString().trim()); // 商家地址
			request.getInput().put("phone", et_phone.getText().toString().trim()); // 商家电话
			request.getInput().put("latitude", latitude); // 纬度
			request.getInput().put("longitude", longitude); // 经度
			request.getInput().put("type", ktvType);//类型
			request.getInput().put("startHostessFee", wine_left); // 小时酒水费
			request.getInput().put("endHostessFee", wine_right); // 大时酒水费
			request.getInput().put("mommyFee", mommyFee); // 妈妈费
			request.getInput().put("other", et_server_other.getText().toString().trim()); // 其他服务
			request.getInput().put("djFee", djFee); // DJ费
			request.getInput().put("boxs", boxList); // 包厢信息
			// ktvType chose which rooms went into boxList; every other field of the request is
			// filled the same way for every type.
			getController().submitNightInfo(request);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected EditNightInfoController createController() {
		// The venue comes from the activity intent: the "ktvInfo" extra is a map whose "ktv" entry
		// is the venue as JSON. Any failure, such as a missing extra, is caught and leaves ktvInfo
		// null and ktvId 0, and setData then leaves the form empty.
		try {
			Intent intent = getActivity().getIntent();
			Serializable serializable = intent.getSerializableExtra("ktvInfo");
			Map<String, Object> map = MixHelper.checkHashMap(serializable, String.class, Object.class);
			ktvInfo = JSON.parseObject(map.get("ktv").toString(), KtvInfo.class);
			ktvId = ktvInfo.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// listener is the only callback object given to the controller.
		return new EditNightInfoController(listener);
	}

	// 显示拍照
	private void showPhotos() {
		// The temp file is created only when some app can handle the capture intent; the capture
		// writes to it, and the result returns with request code 100.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 跳转到相机Activity
		if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			mTmpFile = FileUtils.createTmpFile(getActivity());
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(cameraIntent, 100);
		} else {
			MyToastUtils.getShortToastByString(getActivity(), "没有系统相机");
		}
	}

	// 显示系统的相册
	private void showAlbum() {
		// Opens the multi-image selector with the camera tile on and at most 8 picks, matching the
		// grid's limit; the current selection is passed as preselected, and the result returns
		// with request code 1.
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示相机
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 8);
		// 设置选择模式
		intent.putExtra("select_count_mode", 1);
		// 默认选择的数据集
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, 1);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the album picker and request 100 the camera; both replace the uploaded set
		// with a fresh upload of the whole selection.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// 开启网络转菊花
				ProgressDialogUtils.startProgressDialog(getActivity());
				// The old uploads are dropped first, so uploadListener counts the new batch from
				// zero against the new mSelectPath.
				if (photos != null && photos.size() != 0) {
					photos.clear();
					ktvUrls.setLength(0);
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// mSelectPath becomes the picker's full selection, so paths chosen before are
				// uploaded again with the rest.
				mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						// 缩小图片
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
						// The shrunk copy is read from ConnectionConstant.currSamllPath right
						// after each getSmallBitmap call, so shrinking and uploading stay paired
						// inside one iteration.
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener, PrefManager.instance().getLastSkyId(),
								PrefManager.instance().getSession(), 4);
					}
				}
			}
		} else if (requestCode == 100) {
			// -1 is Activity.RESULT_OK.
			if (resultCode == -1) {
				// 开启网络转菊花
				ProgressDialogUtils.startProgressDialog(getActivity());
				if (photos != null && photos.size() != 0) {
					photos.clear();
					ktvUrls.setLength(0);
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (mTmpFile != null) {
					// The capture is appended to the current selection, so every path is uploaded
					// again. Example: two chosen photos plus one capture start three uploads.
					mSelectPath.add(mTmpFile.getAbsolutePath());
					Intent intent = new Intent();
					intent.putStringArrayListExtra("select_result", mSelectPath);
					getActivity().setResult(Activity.RESULT_OK, data);
					// Asks the media scanner to index the new file so other apps can see it.
					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
				}
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						// 缩小图片
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener, PrefManager.instance().getLastSkyId(),
								PrefManager.instance().getSession(), 4);
					}
				}
			} else {
				// A cancelled capture's temp file is deleted here.
				if (mTmpFile != null && mTmpFile.exists()) {
					mTmpFile.delete();
				}
			}
		}
	}

	/**
	 * Saves every field as a draft and finishes the activity: the shared row always, the row of
	 * the current type, and for KTV the slot rows under fixed ids. isUpdata chooses update or add
	 * for each table. The DAO callbacks do nothing, and the activity is finished without waiting
	 * for them.
	 */
	@Override
	public void onBackPressed() {
		/** 商家保存数据 */
		EditNightInfoBean bean = new EditNightInfoBean();
		bean.setSkyId(userSkyId + "");
		bean.setKtvName(et_night_name.getText().toString().trim());
		bean.setAddress(et_night_address.getText().toString().trim());
		bean.setMapAddress(tv_night_location.getText().toString().trim());
		bean.setLatitude(latitude);
		bean.setLongitude(longitude);
		bean.setAvgSpend(et_average.getText().toString().trim());
		bean.setPhone(et_phone.getText().toString().trim());
		bean.setStartTime(tv_start_time.getText().toString());
		bean.setEndTime(tv_end_time.getText().toString());
		bean.setStartHostessFee(et_server_wine_left.getText().toString().trim());
		bean.setEndHostessFee(et_server_wine_right.getText().toString().trim());
		bean.setDjFee(et_server_dj_money.getText().toString().trim());
		bean.setMommyFee(et_server_mother_money.getText().toString().trim());
		bean.setOther(et_server_other.getText().toString().trim());
		// Labels are saved as the server ids built by addTag.
		bean.setLabelIds(addTag());
		bean.setBrief(et_content.getText().toString().trim());
		if (isUpdata) {
			EditNightInfoDAO.i().updataEditNightInfo(bean, new Runnable() {

				@Override
				public void run() {
				}
			});
		} else {
			EditNightInfoDAO.i().addEditNightInfo(bean, new Runnable() {

				@Override
				public void run() {
				}
			});
		}
		// Only the table of the current type is written; the other sections' fields are not saved.
		if (ktvType == 1) {
			EditNightInfoClubBean clubBean = new EditNightInfoClubBean();
			clubBean.setSkyId(userSkyId + "");
			clubBean.setSmallLeft(et_club_small_left.getText().toString().trim());
			clubBean.setSmallRight(et_club_small_right.getText().toString().trim());
			clubBean.setSmallMoney(et_club_small_money.getText().toString().trim());
			clubBean.setMiddleLeft(et_club_middle_left.getText().toString().trim());
			clubBean.setMiddleRight(et_club_middle_right.getText().toString().trim());
			clubBean.setMiddleMoney(et_club_middle_money.getText().toString().trim());
			clubBean.setBigLeft(et_club_big_left.getText().toString().trim());
			clubBean.setBigRight(et_club_big_right.getText().toString().trim());
			clubBean.setBigMoney(et_club_big_money.getText().toString().trim());
			clubBean.setRichLeft(et_club_rich_left.getText().toString().trim());
			clubBean.setRichRight(et_club_rich_right.getText().toString().trim());
			clubBean.setRichMoney(et_club_rich_money.getText().toString().trim());
			if (isUpdata) {
				EditNightInfoClubDAO.i().updataEditNightInfoClub(clubBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			} else {
				EditNightInfoClubDAO.i().addNightInfoClub(clubBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		} else if (ktvType == 2) {
			EditNightInfoPubBean pubBean = new EditNightInfoPubBean();
			pubBean.setSkyId(userSkyId + "");
			pubBean.setFlashLeft(et_pub_flash_left.getText().toString().trim());
			pubBean.setFlashRight(et_pub_flash_right.getText().toString().trim());
			pubBean.setFlashMoney(et_pub_flash_money.getText().toString().trim());
			pubBean.setCassetteLeft(et_pub_cassette_left.getText().toString().trim());
			pubBean.setCassetteRight(et_pub_cassette_right.getText().toString().trim());
			pubBean.setCassetteMoney(et_pub_cassette_money.getText().toString().trim());
			pubBean.setBoxLeft(et_pub_box_left.getText().toString().trim());
			pubBean.setBoxRight(et_pub_box_right.getText().toString().trim());
			pubBean.setBoxMoney(et_pub_box_money.getText().toString().trim());
			if (isUpdata) {
				EditNightInfoPubDAO.i().updataEditNightInfoPub(pubBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			} else {
				EditNightInfoPubDAO.i().addNightInfoPub(pubBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		} else if (ktvType == 4) {
			// Same week values as submit, the numeric day lists without the trailing comma.
			String weekData1 = "";
			if (!TextUtils.isEmpty(int_week_1.toString())) {
				weekData1 = int_week_1.toString().substring(0, int_week_1.length() - 1);
			}
			String weekData2 = "";
			if (!TextUtils.isEmpty(int_week_2.toString())) {
				weekData2 = int_week_2.toString().substring(0, int_week_2.length() - 1);
			}
			EditNightInfoKtvBean ktvBean = new EditNightInfoKtvBean();
			ktvBean.setSkyId(userSkyId + "");
			ktvBean.setWeekLeft(weekData1);
			ktvBean.setWeekRight(weekData2);
			ktvBean.setBoxSmallLeftLeft(et_small_number_left.getText().toString().trim());
			ktvBean.setBoxSmallLeftRight(et_small_number_right.getText().toString().trim());
			ktvBean.setBoxMiddleLeftLeft(et_middle_number_left.getText().toString().trim());
			ktvBean.setBoxMiddleLeftRight(et_middle_number_right.getText().toString().trim());
			ktvBean.setBoxBigLeftLeft(et_big_number_left.getText().toString().trim());
			ktvBean.setBoxBigLeftRight(et_big_number_right.getText().toString().trim());
			ktvBean.setBoxSmallRightLeft(et_small_number_left_right.getText().toString().trim());
			ktvBean.setBoxSmallRightRight(et_small_number_right_right.getText().toString().trim());
			ktvBean.setBoxMiddleRightLeft(et_middle_number_left_right.getText().toString().trim());
			ktvBean.setBoxMiddleRightRight(et_middle_number_right_right.getText().toString().trim());
			ktvBean.setBoxBigRightLeft(et_big_number_left_right.getText().toString().trim());
			ktvBean.setBoxBigRightRight(et_big_number_right_right.getText().toString().trim());
			// On update all stored slot rows are cleared before the KTV row is updated, so rooms
			// whose slots were removed leave no old rows; the add path writes slot rows without
			// clearing.
			if (isUpdata) {
				EditNightInfoBoxTimesDAO.i().clearEditNightInfoBoxTimes();
				EditNightInfoKtvDAO.i().updataEditNightInfoKTV(ktvBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			} else {
				EditNightInfoKtvDAO.i().addNightInfoKtv(ktvBean, new Runnable() {

					@Override
					public void run() {
					}
				});
			}
			// Slot rows get fixed ids by room and position: boxs1 1–3, boxs3 4–6, boxs5 7–9, boxs2
			// 10–12, boxs4 13–15, boxs6 16–18, which setData reads back. Only the first three
			// slots of a room are stored, and cost is stored as text, so 88.0 becomes "88.0".
			if (boxs1 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs1.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs1.getBoxTimes().size(); i++) {
						// Positions 0, 1 and 2 map to the room's three ids; later positions fall
						// into default and are not stored.
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("1");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("2");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("3");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
			// Middle room of group one, ids 4 to 6.
			if (boxs3 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs3.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs3.getBoxTimes().size(); i++) {
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("4");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("5");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("6");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
			// Big room of group one, ids 7 to 9.
			if (boxs5 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs5.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs5.getBoxTimes().size(); i++) {
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("7");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("8");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("9");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
			// Small room of group two, ids 10 to 12.
			if (boxs2 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs2.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs2.getBoxTimes().size(); i++) {
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("10");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("11");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("12");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
			// Middle room of group two, ids 13 to 15.
			if (boxs4 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs4.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs4.getBoxTimes().size(); i++) {
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("13");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("14");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("15");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
			// Big room of group two, ids 16 to 18.
			if (boxs6 != null) {
				ArrayList<BoxTimes> boxTimesList1 = boxs6.getBoxTimes();
				if (boxTimesList1.size() > 0) {
					for (int i = 0; i < boxs6.getBoxTimes().size(); i++) {
						switch (i) {
						case 0:
							EditNightInfoBoxTimesBean timesBean1 = new EditNightInfoBoxTimesBean();
							timesBean1.setId("16");
							timesBean1.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean1.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean1.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean1, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 1:
							EditNightInfoBoxTimesBean timesBean2 = new EditNightInfoBoxTimesBean();
							timesBean2.setId("17");
							timesBean2.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean2.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean2.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean2, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						case 2:
							EditNightInfoBoxTimesBean timesBean3 = new EditNightInfoBoxTimesBean();
							timesBean3.setId("18");
							timesBean3.setStartTime(boxTimesList1.get(i).getStartTime());
							timesBean3.setEndTime(boxTimesList1.get(i).getEndTime());
							timesBean3.setCost(boxTimesList1.get(i).getCost() + "");
							EditNightInfoBoxTimesDAO.i().addNightInfoBoxTimes(timesBean3, new Runnable() {

								@Override
								public void run() {
								}
							});
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// Finishing the activity ends the screen both for a back press and for the successful
		// submit path.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Open week popups are closed so no popup window stays attached after the fragment is
		// gone.
		if (editktvPopupWindow_2 != null && editktvPopupWindow_2.isShowing()) {
			editktvPopupWindow_2.dismiss();
		}
		if (editktvPopupWindow_1 != null && editktvPopupWindow_1.isShowing()) {
			editktvPopupWindow_1.dismiss();
		}
		// mBroadcastReceiver is set at declaration and never replaced, so this call always runs
		// and removes the receiver registered in initView.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setTheme(Context context) {
		// API level 11 is the first with Holo themes; older devices fall back to the plain light
		// theme without a title bar.
		if (Build.VERSION.SDK_INT >= 11) {
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		} else {
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}
}
