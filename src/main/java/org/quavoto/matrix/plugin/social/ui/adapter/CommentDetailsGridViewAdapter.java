/*
 * Shows the users who liked an evaluation as a run of nicknames in a grid, each cell opening that
 * user's profile when tapped. Each list entry becomes one cell, and a comma follows every name but
 * the last so the cells read as one sentence. Views are reused through a ViewHolder held in the
 * tag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.msg.GetEvaluationLaudUsersResponse.UserList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;

public class CommentDetailsGridViewAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<UserList> userList;

	public CommentDetailsGridViewAdapter(Context context, ArrayList<UserList> userList) {
		this.context = context;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_details_gridview, parent, false);
			holder.tv_comment_people = (TextView) convertView.findViewById(R.id.tv_comment_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserList user = userList.get(position);
		// With users A, B and C the cells read "A,", "B," and "C"; both branches set the text, so
		// a reused cell drops a comma it no longer needs.
		if (position == userList.size() - 1) {
			holder.tv_comment_people.setText(user.getNickname());
		} else {
			holder.tv_comment_people.setText(user.getNickname() + ",");
		}
		// Captured on every bind so a reused cell opens the user it shows now.
		final long skyId = user.getSkyid();
		// The click handler casts context to FragmentActivity, so any other Context throws
		// ClassCastException on tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A profile opens only when needLogin returns false. It also skips the last stored
				// user and a skyId of 0, so such cells do nothing when tapped.
				if (!CustomManager.needLogin((FragmentActivity) context)) {
					if (skyId != PrefManager.instance().getLastSkyId()) {
						if (skyId != 0) {
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							// The id is passed as a string under the key "skyId" in the map given
							// to PersonFragment.
							userInfoMap.put("skyId", skyId + "");
							ContainerHelper.launchFragmentToPut(context, null, PersonFragment.class, "userInfoMap", userInfoMap);
						}
					}
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_comment_people;
	}
}
