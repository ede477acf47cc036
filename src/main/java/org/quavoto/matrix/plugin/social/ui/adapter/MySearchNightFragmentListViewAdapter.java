/*
 * Binds Ktv venues from a search to list rows, each showing a cover, name, address, distance,
 * average spend, a half-step star rating, a favor icon and a venue-type label. The call area shows
 * the recommended manager's nickname, or the label 预定 when the venue has its own phone. When
 * neither exists, a no-call area replaces it. Tapping the search area sends the whole venue as
 * fastjson text to MapNightLocationFragment, and tapping the call area opens CallPhoneDialog.
 * Tapping the row opens NightDetailsFragment with only the venue id. Both screens are opened
 * through ContainerHelper.launchFragmentToPut under the key ktvInfo.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNightLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 * 搜索ktv的adapter
 */
public class MySearchNightFragmentListViewAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * ktv列表
	 */
	private List<Ktv> ktvList;
	/**
	 * 预定电话
	 */
	private String clickphone = "";

	public MySearchNightFragmentListViewAdapter(Context context, List<Ktv> ktvList) {
		super();
		this.mContext = context;// 获取上下文内容
		inflater = LayoutInflater.from(this.mContext);// 创建布局填充器
		this.ktvList = ktvList;
	}

	@Override
	public int getCount() {
		return ktvList.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Declared final so the click listeners created below can capture this row's venue.
		final Ktv ktv = ktvList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取新的view
			convertView = inflater.inflate(R.layout.searchnightpage_list_item, parent, false);
			// 开始给数据定义ui
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.search = (RelativeLayout) convertView.findViewById(R.id.search);
			holder.call = (RelativeLayout) convertView.findViewById(R.id.call);
			holder.managername = (TextView) convertView.findViewById(R.id.managername);
			holder.nocall = (RelativeLayout) convertView.findViewById(R.id.nocall);
			holder.favor_iv = (ImageView) convertView.findViewById(R.id.favor_iv);
			holder.avgScore_rb = (RatingBar) convertView.findViewById(R.id.avgScore_rb);
			holder.avgspend_tv = (TextView) convertView.findViewById(R.id.avgspend_tv);
			holder.tv_night_type = (TextView) convertView.findViewById(R.id.tv_night_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String smallCover = ktv.getCover();
		String ktvName = ktv.getKtvName();
		String address = ktv.getAddress();
		String distance = MixHelper.formatDistanceToString(ktv.getDistance(), 2);
		String managetname = "";
		int favorNum = ktv.getFavorNum();
		double avgScore = ktv.getAvgScore();
		int avgspend = ktv.getAvgSpend();
		// Call and no-call visibility is set in every branch, because a recycled row may hold the
		// state of a different venue.
		if (ktv.getRecomManager() != null) {
			managetname = ktv.getRecomManager().getNickName();
			ktv.getRecomManager().getPhone();
			holder.nocall.setVisibility(View.GONE);
			holder.call.setVisibility(View.VISIBLE);
		} else {
			// A phone that is null or an empty string counts as missing.
			if (ktv.getPhone() != null && !"".equals(ktv.getPhone())) {
				managetname = "预定";
				ktv.getPhone();
				holder.nocall.setVisibility(View.GONE);
				holder.call.setVisibility(View.VISIBLE);
			} else {
				holder.nocall.setVisibility(View.VISIBLE);
				holder.call.setVisibility(View.GONE);
			}
		}
		ImageLoader.getInstance().displayImage(smallCover, holder.photo, CacheManager.instance().setImageOptions(3));
		holder.title.setText(ktvName);
		holder.area.setText(address);
		holder.distance.setText(distance);
		holder.managername.setText(managetname);

		// Hidden when the count is zero or less, since a recycled row may have shown it.
		if (favorNum > 0) {
			holder.favor_iv.setVisibility(View.VISIBLE);
		} else {
			holder.favor_iv.setVisibility(View.GONE);
		}
		// 评分取整到0.5的倍数
		avgScore = avgScore * 10;
		// Works on the score times ten. 3.2 becomes 32, which is not a multiple of 5 and has
		// remainder 2, so the result is 3 + 0.5 = 3.5. 3.8 becomes 38 with remainder 8, giving 3 +
		// 1 = 4. A score of zero stays zero.
		if (avgScore == 0) {
			avgScore = 0;
		} else {
			// An exact whole or half score is kept as it is: 4.0 stays 4.0 and 4.5 stays 4.5.
			if ((avgScore % 5) == 0) {
				avgScore = avgScore / 10;
			} else if ((avgScore % 10) >= 5) {
				// The int cast applies before the division, so dividing by 10 is integer division
				// and drops the tenths.
				avgScore = (int) avgScore / 10 + 1;
			} else {
				avgScore = (int) avgScore / 10 + 0.5;
			}
		}
		double showScore = MixHelper.getShowAvgScore(avgScore);
		holder.avgScore_rb.setRating((float) showScore);
		holder.avgspend_tv.setText("￥" + avgspend);
		holder.search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> bundle = new HashMap<String, Object>();
				// fastjson serializes the venue to a JSON string, so the map screen receives all
				// of its fields in the bundle.
				bundle.put("ktv", JSON.toJSONString(ktv));
				ContainerHelper.launchFragmentToPut(mContext, null, MapNightLocationFragment.class, "ktvInfo", bundle);
			}
		});
		holder.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager phone takes priority. Otherwise the venue phone is used, cut at its
				// first ASCII or full-width comma so that only its first number is dialed; for
				// example, A,B gives A. With neither phone, the tap does nothing.
				if (!TextUtils.isEmpty(ktv.getManPhone())) {
					CallPhoneDialog.show(ktv.getManPhone(), mContext);
				} else if (!TextUtils.isEmpty(ktv.getPhone())) {
					if (ktv.getPhone().contains(",")) {
						clickphone = ktv.getPhone().split(",")[0];
					} else if (ktv.getPhone().contains("，")) {
						clickphone = ktv.getPhone().split("，")[0];
					} else {
						clickphone = ktv.getPhone();
					}
					CallPhoneDialog.show(clickphone, mContext);
				}
			}
		});
		holder.nocall.setOnClickListener(null);
		// Made visible first because a recycled row may have hidden it for type 0. A type outside
		// 0 to 6 keeps the label visible with whatever text it had before.
		holder.tv_night_type.setVisibility(View.VISIBLE);
		switch (ktv.getType()) {
		case 0:
			holder.tv_night_type.setVisibility(View.GONE);
			break;
		case 1:
			holder.tv_night_type.setText("夜总会");
			break;
		case 2:
			holder.tv_night_type.setText("酒吧");
			break;
		case 3:
			holder.tv_night_type.setText("足疗按摩");
			break;
		case 4:
			holder.tv_night_type.setText("KTV");
			break;
		case 5:
			holder.tv_night_type.setText("洗浴");
			break;
		case 6:
			holder.tv_night_type.setText("咖啡厅");
			break;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> bundle = new HashMap<String, String>();
				// Only the id is passed, converted to a string, whereas the map screen receives
				// the full JSON of the venue.
				bundle.put("ktvId", ktv.getId() + "");
				ContainerHelper.launchFragmentToPut(mContext, null, NightDetailsFragment.class, "ktvInfo", bundle);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		// 照片，标题,地址,距离
		ImageView photo;
		TextView title, area, distance, managername, avgspend_tv, tv_night_type;
		ImageView favor_iv;
		RatingBar avgScore_rb;
		RelativeLayout search, call, nocall;
	}
}
