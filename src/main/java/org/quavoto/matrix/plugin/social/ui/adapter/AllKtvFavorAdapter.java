/*
 * Turns a list of KTV discount entries into list rows. Each row shows the first photo, an icon
 * driven by the recom flag, a status label, the name, a validity line, the struck-through original
 * price and the discounted price. getView inflates a row once, caches its views in a ViewHolder
 * kept in the row tag, and refills them on each reuse. Tapping a row opens KtvFavorDetailsFragment
 * with the entry's id. The public outputlist field is the list passed in, so count and items
 * follow whatever the caller puts in it.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.ui.fragment.my.KtvFavorDetailsFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class AllKtvFavorAdapter extends BaseAdapter {
	/**
	 * Codes compared against favor.getStatus() in getView; a value outside 0 to 4 reaches the
	 * default case and sets nothing.
	 */
	private static final int FAVOR_AUDIT = 0;// 审核中
	private static final int FAVOR_NORMAL = 1;// 正常
	private static final int FAVOR_FREEZE = 2;// 违规删除
	private static final int FAVOR_END = 3;// 结束
	private static final int FAVOR_DELETE = 4;// 已删除

	private Context context;
	public List<KtvFavorList> outputlist;

	public AllKtvFavorAdapter(Context context, List<KtvFavorList> outputlist) {
		this.context = context;
		this.outputlist = outputlist;
	}

	@Override
	public int getCount() {
		return outputlist.size();
	}

	@Override
	public Object getItem(int position) {
		return outputlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Only a new row is inflated and searched; a recycled row brings its holder back through
		// the tag set below, so that tag must always be a ViewHolder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_all_ktv_favor, parent, false);
			mViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			mViewHolder.iv_coupon_official = (ImageView) convertView.findViewById(R.id.iv_coupon_official);
			mViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			mViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mViewHolder.tv_favor_money = (TextView) convertView.findViewById(R.id.tv_favor_money);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		KtvFavorList favor = outputlist.get(position);
		String pic = "";
		if (!CustomManager.isEmpty(favor.getPhotos())) {
			// Photos is a comma-separated string and only its first item is shown, so
			// "a.jpg,b.jpg" gives "a.jpg"; with no photos the empty pic goes to adapterImageUrl.
			pic = favor.getPhotos().split(",")[0];
		}
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(pic, 1, mViewHolder.iv_photo), mViewHolder.iv_photo, CacheManager.instance().setImageOptions(3));
		// Both branches set visibility, so a recycled row never keeps the icon from its previous
		// entry; the icon shows only when recom is 0.
		if (favor.getRecom() == 0) {
			mViewHolder.iv_coupon_official.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.iv_coupon_official.setVisibility(View.GONE);
		}
		// The normal state gets an empty label in the accent color, while the other four states
		// each get a text label in black.
		switch (favor.getStatus()) {
		case FAVOR_NORMAL:
			mViewHolder.tv_status.setText("");
			mViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.color_ffebae23));
			break;
		case FAVOR_AUDIT:
			mViewHolder.tv_status.setText("审核中");
			mViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.color_text_black));
			break;
		case FAVOR_END:
			mViewHolder.tv_status.setText("已结束");
			mViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.color_text_black));
			break;
		case FAVOR_FREEZE:
			mViewHolder.tv_status.setText("违规删除");
			mViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.color_text_black));
			break;
		case FAVOR_DELETE:
			mViewHolder.tv_status.setText("已删除");
			mViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.color_text_black));
			break;
		default:
			break;
		}
		mViewHolder.tv_title.setText(favor.getName());
		// Builds one grey HTML line from the start and end dates, then the daily use start and end
		// times; dates A and B with hours X and Y read A至B期间每天X到Y有效.
		mViewHolder.tv_info.setText(Html.fromHtml("<font color='#7f7f7f'>" + favor.getStarttime() + "至" + favor.getEndtime() + "期间</font>" + "<font color='#7f7f7f'>每天" + favor.getUsestarttime() + "到" + favor.getUseendtime() + "有效</font>"));
		mViewHolder.tv_money.setText("￥" + favor.getSrccost());
		// setFlags replaces the paint's flags with the strike-through flag, so the original price
		// is drawn crossed out.
		mViewHolder.tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mViewHolder.tv_favor_money.setText("￥" + favor.getFavorcost());
		// The id is copied into a final local so the listener, created anew on every bind, opens
		// the entry this row shows now rather than an earlier one.
		final long id = favor.getId();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ContainerHelper.launchFragmentToPut(context, null, KtvFavorDetailsFragment.class, "id", id);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View paramView) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_photo;
		ImageView iv_coupon_official;
		TextView tv_status;
		TextView tv_title;
		TextView tv_info;
		TextView tv_money;
		TextView tv_favor_money;
	}

}
