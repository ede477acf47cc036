/*
 * Binds search-result Circle objects to list rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. Each row shows a cover image requested at 135 by 90 in mode 1, plus the
 * circle name and brief. It also shows a distance formatted by MixHelper.formatDistanceToString
 * with argument 2, and the member count.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 搜索圈子的adapter
 */
public class MySearchCircleFragmentListViewAdapter extends BaseAdapter {
	/*
	 * 相关数据定义
	 */
	private Context mContext = null;// 相关的上下文数据
	private LayoutInflater inflater = null;// 布局填充器
	private ArrayList<Circle> circleList = null;
	// 构造
	public MySearchCircleFragmentListViewAdapter(Context mContext,ArrayList<Circle> ktvManFavorlist) {
		super();
		this.mContext = mContext;// 获取上下文内容
		inflater = LayoutInflater.from(this.mContext);// 创建布局填充器
		this.circleList = ktvManFavorlist;
	}
	public int getCount() {
		// getCount, getItem and getView all index the list the caller passed in, which the
		// constructor stores without copying.
		return circleList.size();
	}
	public Object getItem(int position) {
		return circleList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 首次创建data list item
		if (convertView == null) {
			// Views are looked up only when a row is first inflated; recycled rows get them back
			// from the tag.
			holder = new ViewHolder();
			// 获取新的view
			convertView = inflater.inflate(R.layout.searchcirclepage_list_item, parent, false);
			// 开始给数据定义ui
			holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.membernum_tv = (TextView) convertView.findViewById(R.id.membernum_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Circle circle = circleList.get(position);
		// A null entry skips binding and returns the row untouched, so a recycled row still shows
		// its previous circle.
		if (circle != null) {
			String cover=circle.getCover();
			String circleName=circle.getCircleName();
			String brief=circle.getBrief();
			Double distance=circle.getDistance();
			int memberNum=circle.getMemberNum();
			// 约束器
			HashMap<String, String> map = new HashMap<String, String>();// 存入规格参数
			map.put("width", 135 + "");
			map.put("height", 90 + "");
			// 长宽模式
			map.put("mode", 1 + "");
			// adapterImageUrl adds the size parameters from the map to the cover URL. Image
			// options 3 come from CacheManager.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(cover, map), holder.photo_iv, CacheManager.instance().setImageOptions(3));
			holder.name_tv.setText(circleName);
			holder.content_tv.setText(brief);
			holder.distance_tv.setText(MixHelper.formatDistanceToString(distance, 2));
			// Turned into a String because TextView.setText(int) would treat a bare int as a
			// string resource id.
			holder.membernum_tv.setText(memberNum + "");
		}
		return convertView;
	}
	// 手动构造handlerItem
	class ViewHolder {
		/* R.layout.searchcirclepage_list_item */
		// 封面，名称，简介，距离，成员数
		ImageView photo_iv;
		TextView name_tv, content_tv, distance_tv, membernum_tv;
	}
}
