/*
 * Shows official notices as rows with the message text, a formatted timestamp and an unread dot.
 * The caller's list is kept by reference and each row is rebound on every getView call.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;

/**
 * 官方通知列表：内容、时间，未读（status 0）的带红点。
 */
public class MyOfficialNoticeListViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<SysNotify> mNotifies;
	/**
	 * One formatter serves all rows. getTime() is treated as epoch milliseconds in the device's
	 * default time zone; for example, 0 renders as 1970-01-01 08:00 in a UTC+8 zone.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public MyOfficialNoticeListViewAdapter(Activity activity, ArrayList<SysNotify> notifies) {
		mActivity = activity;
		mNotifies = notifies;
	}

	@Override
	public int getCount() {
		return mNotifies.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. The content, time and dot below are
			// reset on every call, so a reused row never keeps an earlier state.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.officialnotice_listview_item, parent, false);
		}
		SysNotify notify = mNotifies.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(notify.getMessage());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(mFormat.format(new Date(notify.getTime())));
		// A status of exactly 0 shows the dot. Any other status hides it with GONE, so the dot
		// takes no layout space.
		convertView.findViewById(R.id.point).setVisibility(notify.getStatus() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
