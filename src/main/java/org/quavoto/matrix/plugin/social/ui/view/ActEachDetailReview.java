/*
 * A comment input bar built from an inflated layout. Once inflation finishes it looks up the text
 * field and the emoji grid, hides the grid, and sends emoji picks and the send button to one
 * listener. The face button switches between the emoji grid and the soft keyboard, so normally
 * only one of them is open. Every callback checks the listener for null, so events that happen
 * before one is set are dropped.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ChatEmoji;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;

/**
 * 评论输入栏：输入框、表情按钮、表情面板和发送按钮。
 */
public class ActEachDetailReview extends RelativeLayout {

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();

		void sendMessage(String msg);
	}

	private EditText mEdit;
	private GridView mFaceGrid;
	private OnCorpusSelectedListener mListener;

	public ActEachDetailReview(Context context) {
		super(context);
	}

	public ActEachDetailReview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups assume the inflated layout has children with these ids. The public setters
		// below use mEdit and mFaceGrid, so they only work after this method has run.
		mEdit = (EditText) findViewById(R.id.etInputMessage);
		mFaceGrid = (GridView) findViewById(R.id.gridView);
		mFaceGrid.setVisibility(View.GONE);
		FaceConversionUtil.getInstace().bindFaceGrid(mFaceGrid, mEdit, new FaceConversionUtil.IFaceInput() {
			@Override
			public void onFace(boolean deleted) {
				if (mListener == null) {
					return;
				}
				if (deleted) {
					mListener.onCorpusDeleted();
				} else {
					// A new empty ChatEmoji is passed, so the listener learns that an emoji was
					// picked but not which one.
					mListener.onCorpusSelected(new ChatEmoji());
				}
			}
		});
		findViewById(R.id.imgFace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the grid is already open, the tap switches back to the keyboard, and
				// showInputMethod hides the grid. Otherwise the keyboard is closed before the grid
				// is shown.
				if (mFaceGrid.getVisibility() == View.VISIBLE) {
					showInputMethod();
				} else {
					hideInputMethod();
					mFaceGrid.setVisibility(View.VISIBLE);
				}
			}
		});
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFaceView();
			}
		});
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = mEdit.getText().toString();
				// Text that is only whitespace is not sent. Other text is passed untrimmed, so "
				// hi " is sent as "  hi ". The field is not cleared here.
				if (mListener != null && msg.trim().length() > 0) {
					mListener.sendMessage(msg);
				}
			}
		});
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	public void setInputHintText(String hint) {
		mEdit.setHint(hint);
	}

	public void setInputMessageTextToString(String text) {
		// The text goes through getExpressionString so emoji codes show as images, and then the
		// cursor moves to the end.
		mEdit.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), text));
		mEdit.setSelection(mEdit.length());
	}

	public void hideFaceView() {
		mFaceGrid.setVisibility(View.GONE);
	}

	public void showInputMethod() {
		hideFaceView();
		mEdit.requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideInputMethod() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
}
