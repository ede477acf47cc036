/*
 * Finds emoji drawables by reflection and maps each code of the form [emoji_N] to its resource. It
 * shows these codes as inline images in text and inserts them from a grid panel. Rendering and the
 * panel share one lazily filled table, and every public entry calls load first, so callers need no
 * set-up order. The panel's last cell deletes the code or the character before the cursor.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quavoto.matrix.plugin.social.R;

/**
 * 表情转换：文字里的表情码 [emoji_N] 显示为 R.drawable.emoji_N 图片。
 */
public class FaceConversionUtil {

	/** 表情面板的输入回调：deleted 为 true 表示按了删除格 */
	public interface IFaceInput {
		void onFace(boolean deleted);
	}

	/**
	 * Matches any number, so a code with no drawable is found but left as plain text.
	 */
	private static final Pattern FACE = Pattern.compile("\\[emoji_\\d+\\]");
	private static FaceConversionUtil sInstance = null;
	/** 表情码 -> 图片资源，按编号排序 */
	private final LinkedHashMap<String, Integer> mFaces = new LinkedHashMap<String, Integer>();
	/**
	 * Codes in the order they were found, which is also the panel's cell order.
	 */
	private final ArrayList<String> mCodes = new ArrayList<String>();

	public static synchronized FaceConversionUtil getInstace() {
		if (sInstance == null) {
			sInstance = new FaceConversionUtil();
		}
		return sInstance;
	}

	/** 载入表情表 */
	public void getFileText(Activity activity) {
		load();
	}

	/**
	 * Scans emoji_1 to emoji_300 once, and a non-empty table stops later scans. A build with none
	 * of these drawables scans again on every call.
	 */
	private synchronized void load() {
		if (!mFaces.isEmpty()) {
			return;
		}
		for (int i = 1; i <= 300; i++) {
			try {
				// Looks up the static field of that name on R.drawable. A missing field throws and
				// that number is skipped, so both collections stay in step.
				mFaces.put("[emoji_" + i + "]", R.drawable.class.getField("emoji_" + i).getInt(null));
				mCodes.add("[emoji_" + i + "]");
			} catch (Exception e) {
				// 编号不连续，没有这张图就跳过
			}
		}
	}

	public SpannableString getExpressionString(Context context, String str) {
		return getExpressionStringWithStart(context, str, 0);
	}

	/** 只替换 start 之后的表情码 */
	public SpannableString getExpressionStringWithStart(Context context, String str, int start) {
		load();
		SpannableString ss = new SpannableString(str == null ? "" : str);
		Matcher m = FACE.matcher(ss);
		// Clamps start into 0..length, so a negative start scans from the beginning and a start
		// past the end finds nothing.
		m.region(Math.min(Math.max(start, 0), ss.length()), ss.length());
		// Images are 20 density-independent pixels square, e.g. 40 px on a screen of density 2.0.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (m.find()) {
			Integer res = mFaces.get(m.group());
			if (res != null) {
				Drawable d = context.getResources().getDrawable(res);
				d.setBounds(0, 0, size, size);
				// The span is exclusive at both ends, so text typed right next to an image does
				// not join its span.
				ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/** 表情面板：先是各表情，最后一格是删除；点表情插到光标处，点删除删掉光标前一个表情或字 */
	public void bindFaceGrid(final GridView grid, final EditText edit, final IFaceInput input) {
		load();
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				// One extra cell after the emojis, used for delete.
				return mCodes.size() + 1;
			}

			public Object getItem(int position) {
				return position < mCodes.size() ? mCodes.get(position) : null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(grid.getContext()).inflate(R.layout.talk_grid_item_face, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.item_iv_face)).setImageResource(
						position < mCodes.size() ? mFaces.get(mCodes.get(position)) : R.drawable.face_del_icon);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Editable text = edit.getText();
				// getSelectionStart gives -1 when there is no selection, and that case is treated
				// as the start of the text.
				int cursor = Math.max(edit.getSelectionStart(), 0);
				boolean deleted = position >= mCodes.size();
				if (!deleted) {
					// Inserts the code already turned into an image span.
					text.insert(cursor, getExpressionString(edit.getContext(), mCodes.get(position)));
				} else if (cursor > 0) {
					int from = cursor - 1;
					// Scans only the text before the cursor and keeps a match that ends exactly at
					// it. For "ab[emoji_3]" with the cursor at 11, that match starts at 2, so all
					// nine code characters go. With no such match, one character is deleted.
					Matcher m = FACE.matcher(text.subSequence(0, cursor));
					while (m.find()) {
						if (m.end() == cursor) {
							from = m.start();
						}
					}
					text.delete(from, cursor);
				}
				// The listener hears every tap, even a delete at cursor 0 that removed nothing.
				if (input != null) {
					input.onFace(deleted);
				}
			}
		});
	}
}
