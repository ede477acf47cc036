/*
 * The bottom bar of a chat screen. It switches between a text field and a voice-record button, and
 * between two panels below them: an emoji grid and a "more" panel of action buttons. Clicks on
 * every control go to one onClick, which either toggles views or forwards an ONCLICK_ITME_ID to
 * the listener. Emoji picks and recording events are forwarded too. When a panel opens or an open
 * panel is closed, onChangedHeight tells the host that the bar's height changed. All forwarding is
 * skipped while no listener is set.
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
import org.quavoto.matrix.plugin.sound.util.AudioRecordButtonViewRL;

/**
 * 聊天页底部栏：文字/语音切换、表情面板、更多面板（图片、位置、阅后即焚、圈活动）和发送。
 */
public class MyTalkRelativeLayout extends RelativeLayout implements View.OnClickListener {

	public enum ONCLICK_ITME_ID {
		SEND, PHOTO, LOCATION, READBREAK, LINK_ACT
	}

	public interface OnMyTalkListener {
		void onClick(ONCLICK_ITME_ID id);

		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();

		void onChangedHeight();

		void startRecord();

		void onRecordFinished(float seconds, String filePath);
	}

	private EditText mEdit;
	private View mFaces, mMore, mAudio, mBindCircle;
	private OnMyTalkListener mListener;

	public MyTalkRelativeLayout(Context context) {
		super(context);
	}

	public MyTalkRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mEdit = (EditText) findViewById(R.id.etSendMessage);
		mFaces = findViewById(R.id.gridView);
		mMore = findViewById(R.id.ll_below);
		mAudio = findViewById(R.id.audioBtnSound);
		mBindCircle = findViewById(R.id.linearButton3);
		mFaces.setVisibility(View.GONE);
		mMore.setVisibility(View.GONE);
		mAudio.setVisibility(View.GONE);
		// Every id here must exist in the inflated layout. If one is missing, findViewById returns
		// null and the loop fails when it sets the listener.
		int[] ids = { R.id.btnSend, R.id.imgFace, R.id.rlBtnMore, R.id.sound_btn, R.id.etSendMessage,
				R.id.linearButton0, R.id.linearButton1, R.id.linearButton2, R.id.linearButton3 };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		FaceConversionUtil.getInstace().bindFaceGrid((GridView) mFaces, mEdit,
				new FaceConversionUtil.IFaceInput() {
					@Override
					public void onFace(boolean deleted) {
						if (mListener == null) {
							return;
						}
						if (deleted) {
							mListener.onCorpusDeleted();
						} else {
							// An empty ChatEmoji is sent, so the listener is not told which emoji
							// was tapped.
							mListener.onCorpusSelected(new ChatEmoji());
						}
					}
				});
		((AudioRecordButtonViewRL) mAudio).setAudioFinishRecorderListener(new AudioRecordButtonViewRL.AudioFinishRecorderListener() {
			@Override
			public void startRecord() {
				if (mListener != null) {
					mListener.startRecord();
				}
			}

			@Override
			public void wellPrepared() {
			}

			@Override
			public void onFinished(float seconds, String filePath) {
				if (mListener != null) {
					mListener.onRecordFinished(seconds, filePath);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			send(ONCLICK_ITME_ID.SEND);
		} else if (id == R.id.imgFace) {
			showPanel(mFaces);
		} else if (id == R.id.rlBtnMore) {
			showPanel(mMore);
		} else if (id == R.id.sound_btn) {
			// The toggle direction is read before hideBottomAll runs. Switching to voice hides the
			// text field, switching back restores it, and any open panel and the keyboard are
			// closed first.
			boolean toVoice = mAudio.getVisibility() != View.VISIBLE;
			hideBottomAll();
			mAudio.setVisibility(toVoice ? View.VISIBLE : View.GONE);
			mEdit.setVisibility(toVoice ? View.GONE : View.VISIBLE);
		} else if (id == R.id.etSendMessage) {
			// Tapping the text field closes the panels, and it reports a height change only if a
			// panel was actually open.
			if (hidePanels()) {
				changed();
			}
		} else if (id == R.id.linearButton0) {
			send(ONCLICK_ITME_ID.PHOTO);
		} else if (id == R.id.linearButton1) {
			send(ONCLICK_ITME_ID.LOCATION);
		} else if (id == R.id.linearButton2) {
			send(ONCLICK_ITME_ID.READBREAK);
		} else if (id == R.id.linearButton3) {
			send(ONCLICK_ITME_ID.LINK_ACT);
		}
	}

	private void send(ONCLICK_ITME_ID id) {
		if (mListener != null) {
			mListener.onClick(id);
		}
	}

	private void changed() {
		if (mListener != null) {
			mListener.onChangedHeight();
		}
	}

	/** 打开一个面板（再点一次则收起），切回文字输入 */
	private void showPanel(View panel) {
		// This is read before hideBottomAll hides every panel, so a tap can close the panel it
		// opened. For example, with the emoji grid open, tapping the face button again leaves it
		// hidden. Tapping "more" instead closes the grid and opens the "more" panel.
		boolean open = panel.getVisibility() != View.VISIBLE;
		// If another panel was open, hideBottomAll already calls changed(), so switching panels
		// sends onChangedHeight twice.
		hideBottomAll();
		mAudio.setVisibility(View.GONE);
		mEdit.setVisibility(View.VISIBLE);
		if (open) {
			panel.setVisibility(View.VISIBLE);
			changed();
		}
	}

	private boolean hidePanels() {
		boolean shown = mFaces.getVisibility() == View.VISIBLE || mMore.getVisibility() == View.VISIBLE;
		mFaces.setVisibility(View.GONE);
		mMore.setVisibility(View.GONE);
		return shown;
	}

	/** 收起键盘和面板；有面板被收起时返回 true */
	public boolean hideBottomAll() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		// The keyboard is always hidden, but the return value and onChangedHeight depend only on
		// whether a panel was visible.
		boolean shown = hidePanels();
		if (shown) {
			changed();
		}
		return shown;
	}

	public void setOnMyTalkListener(OnMyTalkListener listener) {
		mListener = listener;
	}

	public String getEditText() {
		return mEdit.getText().toString();
	}

	/** 设置输入框文字，cursor 为 true 时光标移到末尾 */
	public void setEditText(String text, boolean cursor) {
		// The text goes through getExpressionString so emoji codes show as images.
		mEdit.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), text));
		if (cursor) {
			mEdit.setSelection(mEdit.length());
		}
	}

	public void setBindCircleVisible(int visibility) {
		mBindCircle.setVisibility(visibility);
	}
}
