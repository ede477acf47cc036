/*
 * Lists manager profiles with avatar and nickname, and gives each row a button that opens a call
 * dialog for that manager's phone. The caller's list is kept by reference, or replaced by an empty
 * list when null. Every getView call rebinds the image, the text and the click listener.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 预订页的经理列表：头像、昵称，点预订按钮拨打经理电话。
 */
public class MyReservationFragmentListViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<UserInfo> mManagers;

	public MyReservationFragmentListViewAdapter(Activity activity, ArrayList<UserInfo> managers) {
		mActivity = activity;
		// Null input becomes an empty list so getCount returns 0. Otherwise the caller's list is
		// used directly.
		mManagers = managers == null ? new ArrayList<UserInfo>() : managers;
	}

	@Override
	public int getCount() {
		return mManagers.size();
	}

	@Override
	public Object getItem(int position) {
		return mManagers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.reservationpage_list_item, parent, false);
		}
		UserInfo manager = mManagers.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
		// The head URL, the value 1 and the ImageView's current tag go through
		// MyPictureDetailUtils.adapterImageUrl. The resulting URL is loaded by the shared
		// ImageLoader with cache option preset 2 from CacheManager.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(manager.getHeadUrl(), 1, head.getTag()),
				head, CacheManager.instance().setImageOptions(2));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(manager.getNickName());
		// Copied into a final local so that the anonymous listener captures this row's number at
		// bind time.
		final String phone = manager.getPhone();
		// A fresh listener replaces the previous one on every bind. A recycled row therefore dials
		// the manager now at this position.
		convertView.findViewById(R.id.reservation_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty phone makes the tap do nothing.
				if (!TextUtils.isEmpty(phone)) {
					CallPhoneDialog.show(phone, mActivity);
				}
			}
		});
		return convertView;
	}
}
