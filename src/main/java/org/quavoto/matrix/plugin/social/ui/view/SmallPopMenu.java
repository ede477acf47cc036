/*
 * A narrower PopMenu that uses WRAP_CONTENT width and its own row layout. It adds an overload that
 * copies a List into an array for the base addItems.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;

import java.util.List;

import org.quavoto.matrix.plugin.social.R;

/**
 * 标题栏右上角的小菜单，不打勾。
 */
public class SmallPopMenu extends PopMenu {

	public interface OnPopMenuItemClickListener extends PopMenu.OnPopMenuItemClickListener {
	}

	public SmallPopMenu(Activity activity) {
		super(activity, R.layout.smallpomenu_item, LayoutParams.WRAP_CONTENT);
	}

	public void addItems(List<String> items) {
		addItems(items.toArray(new String[items.size()]));
	}
}
