/*
 * A dropdown menu shown in a focusable PopupWindow. The items are kept in mItems, and an anonymous
 * adapter draws each row with its text. If the row layout has a check image, the check is shown
 * only on the chosen position. Tapping a row dismisses the popup and then calls the listener.
 * Callers fill the menu with addItems, can mark a row with setChoiceItem, and show it with
 * showAsDropDown.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.quavoto.matrix.plugin.social.R;

/**
 * 下拉选择菜单：点一项即关闭并回调，选中项打勾。
 */
public class PopMenu {

	public interface OnPopMenuItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private final ArrayList<String> mItems = new ArrayList<String>();
	private final PopupWindow mPopupWindow;
	private final BaseAdapter mAdapter;
	/**
	 * -1 means no row is checked. Any position outside the list also checks nothing.
	 */
	private int mChoice = -1;
	private OnPopMenuItemClickListener mListener;

	public PopMenu(Activity activity) {
		this(activity, R.layout.pomenu_item, LayoutParams.MATCH_PARENT);
	}

	/**
	 * itemLayout must contain a TextView with id tv. The imageView check is optional, so a row
	 * layout without it simply shows no check.
	 */
	protected PopMenu(final Activity activity, final int itemLayout, int width) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popmenu, null);
		ListView list = (ListView) view.findViewById(R.id.listView);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mItems.size();
			}

			public Object getItem(int position) {
				return mItems.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv)).setText(mItems.get(position));
				View check = convertView.findViewById(R.id.imageView);
				if (check != null) {
					check.setVisibility(position == mChoice ? View.VISIBLE : View.INVISIBLE);
				}
				return convertView;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mPopupWindow is assigned later in this constructor. A row can only be clicked
				// once the window is showing, so the field is set by then.
				mPopupWindow.dismiss();
				if (mListener != null) {
					mListener.onItemClick(parent, view, position, id);
				}
			}
		});
		mPopupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background together with outside-touchable lets a touch outside the
		// list dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public PopupWindow instance() {
		return mPopupWindow;
	}

	/** 以给定各项替换菜单内容 */
	public void addItems(String[] items) {
		// This replaces the items instead of appending. mChoice is kept, so call setChoiceItem
		// again if the positions change.
		mItems.clear();
		Collections.addAll(mItems, items);
		mAdapter.notifyDataSetChanged();
	}

	public void setChoiceItem(int position) {
		mChoice = position;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnPopMenuItemClickListener listener) {
		mListener = listener;
	}

	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}
}
