/*
 * Runs the same press-and-hold recording flow as a layout that holds a background child rlBtnBg
 * and a label tvMidShow. A touch down only switches the look and calls startRecord; a long click
 * arms recording by setting mReady and asking the shared MyAudioManager to prepare. Its
 * wellPrepared callback lets the handler open the dialog and start a 100 ms Timer that advances
 * mTime. On lift, a take that was never armed is just reset. Otherwise mTime and mCurrentState
 * decide whether the take is discarded with a too-short message or released to the listener with
 * its length and file path.
 */
package org.quavoto.matrix.plugin.sound.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;

/**
 * 声音录制按钮
 */
public class AudioRecordButtonViewRL extends RelativeLayout implements MyAudioManager.AudioStageListener {

	private static final int STATE_NORMAL = 1;// 正常录制（按住说话的状态）
	private static final int STATE_RECORDING = 2;// 正在录制
	private static final int STATE_WANT_TO_CANCEL = 3;// 内部变量，想要取消
	/**
	 * Pixel margin above and below the layout within which a drag still counts as recording.
	 */
	private static final int DISTANCE_Y_CANCEL = 50;// 用户如果手指滑动超过50算想要取消

	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGE = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;

	// 是否能够开始录音
	private boolean mReady;
	// 是否出于录音状态
	private boolean isRecording = false;
	// 录音管理对话框
	private MyDialogManager mDialogManager;
	// 录音管理对象
	private MyAudioManager mAudioManager;
	// 计时
	private float mTime = 0;
	// 上次刷新剩余时间时的计时
	private float mLastTime = 0;
	// 默认为normal状态
	private int mCurrentState = STATE_NORMAL;
	// 计时器
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	public AudioRecordButtonViewRL(Context context) {
		this(context, null);
	}

	/**
	 * Creates the sound directory before asking MyAudioManager for its instance, then registers
	 * this layout to receive wellPrepared.
	 */
	public AudioRecordButtonViewRL(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDialogManager = new MyDialogManager(context);

		String dir = ConnectionConstant.baseSoundPath;
		MyFileUtils.mkPhotoTempDir(dir);

		mAudioManager = MyAudioManager.getInstance(dir);
		mAudioManager.setOnAudioStageListener(this);
	}

	@Override
	public void wellPrepared() {
		if (mListener != null) {
			mListener.wellPrepared();
		}
		mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	// 录音完成后的回调
	public interface AudioFinishRecorderListener {
		void startRecord();//开始

		void wellPrepared();// 准备好了，已经按住了，等待接收声音

		void onFinished(float seconds, String filePath);// 结束
	}

	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		this.mListener = listener;
	}

	// 声音大小级别每100毫秒发送一次
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:// 发送音频准备显示对话框,显示剩余时间
				// If the finger was lifted before preparation ended, mReady is already false and
				// nothing starts.
				if (mReady) {
					mDialogManager.showRecordingDialog();
					isRecording = true;
					mTime = 0;
					mLastTime = 0;
					mDialogManager.setRecordTime(60);
					startTimer();
				}
				break;
			case MSG_VOICE_CHANGE: // 设置音量大小
				mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
				// The countdown refreshes once per whole second; at mTime 30.2 it shows 60 - 30 =
				// 30.
				if ((mTime - mLastTime) >= 1) {
					mLastTime = mTime;
					mDialogManager.setRecordTime(Math.max(60 - (int) mTime, 0));
				}
				// Just past 60 seconds the take finishes on its own. mTime is saved before reset()
				// clears it, and a later lift finds mReady false and only resets.
				if (mTime >= 60.11f) {
					mReady = false;
					stopTimer();
					mDialogManager.dimissDialog();
					mAudioManager.release();
					float time = mTime;
					reset();
					if (mListener != null) {
						mListener.onFinished(time,mAudioManager.getCurrentFilePath());
					}
				}
				break;
			case MSG_DIALOG_DIMISS:
				// Posted 1300 ms after a too-short lift, so the warning stays on screen before the
				// dialog closes.
				if(mDialogManager!=null){
					mDialogManager.dimissDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout m_rlBtnBg = null;
	private TextView m_tvMidShow = null;
	// 录音完成后的事件回调
	private AudioFinishRecorderListener mListener;

	// 停止计时器
	private void stopTimer() {
		// Clearing both lets startTimer create new ones, because a cancelled Timer or TimerTask
		// cannot be scheduled again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	// 开始计时器
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// 递增计时间
					mTime += 0.1f;
					mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// Ticks every 100 ms after a 100 ms delay on the Timer's thread, leaving all view work
			// to the handler.
			mTimer.schedule(mTimerTask, 100, 100);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child lookups need the inflated children, so the listeners are attached here rather
		// than in the constructor.
		m_rlBtnBg = (RelativeLayout) findViewById(R.id.rlBtnBg);
		m_tvMidShow = (TextView) findViewById(R.id.tvMidShow);
		
		// A long click, not the touch down, arms recording: it sets mReady and starts preparation.
		// Returning false leaves the event unconsumed.
		m_rlBtnBg.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mReady = true;
				mAudioManager.prepareAudio();
				return false;
			}
		});
		
		// Returning false from onTouch lets rlBtnBg's own touch handling run as well, and that
		// handling is what detects the long click above.
		m_rlBtnBg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					AppCommonInfo.LOGI("1" + "按下");
					changeState(STATE_RECORDING);
					if (mListener != null) {
						mListener.startRecord();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isRecording) {
						if (wantToCancel(x, y)) {
							changeState(STATE_WANT_TO_CANCEL);
						} else {
							changeState(STATE_RECORDING);

						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					AppCommonInfo.LOGI("1" + "取消");
				// ACTION_CANCEL falls through to here with mTime unchanged, so a cancelled gesture
				// that ran long enough in the recording state is still delivered as finished.
				case MotionEvent.ACTION_UP:
					AppCommonInfo.LOGI("1" + "抬起");
					// button上down以后确定到新的界面，这之前touch up不作任何操作
					if (!mReady) {
						// Without a long click nothing was prepared, so only the idle look and
						// flags are restored.
						reset();
					} else {
						mReady = false;
						// Under 0.9 s, or before wellPrepared arrived, the take is cancelled and
						// the too-short message is shown. The delayed MSG_DIALOG_DIMISS then
						// closes the dialog.
						if (!isRecording || mTime < 0.9f) {
							if (isRecording) {
								stopTimer();
								mAudioManager.cancel();
								mDialogManager.tooShort();
								mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,1300);
							} else {
								stopTimer();
								mDialogManager.tooShort();
								mAudioManager.cancel();
								mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,1300);
							}
							
						} else if (mCurrentState == STATE_RECORDING) {
							// 正在录音状态时
							stopTimer();
							// Only the recording state keeps the take: the recorder is released
							// before the listener reads its file path.
							mDialogManager.dimissDialog();
							mAudioManager.release();
							if (mListener != null) {
								mListener.onFinished(mTime,mAudioManager.getCurrentFilePath());
							}
						} else if (mCurrentState == STATE_WANT_TO_CANCEL) {
							stopTimer();
							mDialogManager.dimissDialog();
							mAudioManager.cancel();
						}
						reset();
					}
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Recording gestures are handled by the listeners on rlBtnBg; events that reach this layout
	 * itself go to RelativeLayout's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 事件需要向下传递，让button自己处理状态变化
		boolean bRe = true;
		if(bRe){
			return super.onTouchEvent(event);
		}
		else {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				AppCommonInfo.LOGI("按下");
				changeState(STATE_RECORDING);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (isRecording) {
					if (wantToCancel(x, y)) {
						changeState(STATE_WANT_TO_CANCEL);
					} else {
						changeState(STATE_RECORDING);

					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				AppCommonInfo.LOGI("取消");
				// 按时间过短处理
				mTime = 0.1f;
			case MotionEvent.ACTION_UP:
				AppCommonInfo.LOGI("抬起");
				// button上down以后确定到新的界面，这之前touch up不作任何操作
				if (!mReady) {
					reset();
					return super.onTouchEvent(event);
				}
				mReady = false;
				if (!isRecording || mTime < 0.9f) {
					if (isRecording) {
						stopTimer();
						mAudioManager.cancel();
						mDialogManager.dimissDialog();
					} else {
						stopTimer();
						mDialogManager.tooShort();
						mAudioManager.cancel();
						mDialogManager.dimissDialog();
					}
				} else if (mCurrentState == STATE_RECORDING) {
					// 正在录音状态时
					stopTimer();
					mDialogManager.dimissDialog();
					mAudioManager.release();
					if (mListener != null) {
						mListener.onFinished(mTime,
								mAudioManager.getCurrentFilePath());
					}
				} else if (mCurrentState == STATE_WANT_TO_CANCEL) {
					stopTimer();
					mDialogManager.dimissDialog();
					mAudioManager.cancel();
				}
				reset();
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	// 恢复状态
	private void reset() {
		isRecording = false;
		changeState(STATE_NORMAL);
		mReady = false;
		mTime = 0;
	}

	/**
	 * For example, with a height of 80, y = -51 or y = 131 cancels while y = -50 does not. Any x
	 * outside 0..width cancels.
	 */
	private boolean wantToCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}
		if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
			return true;
		}
		return false;
	}

	/**
	 * Acts only on a change of state. The null checks cover children that onFinishInflate has not
	 * yet found, and the dialog's recording look waits for isRecording.
	 */
	private void changeState(int state) {
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (mCurrentState) {
			case STATE_NORMAL:
				if (m_rlBtnBg != null) {
					m_rlBtnBg.setBackgroundResource(R.drawable.audio_button_bg);
				}
				if (m_tvMidShow != null) {
					m_tvMidShow.setText("按住说话");
				}
				break;
			case STATE_RECORDING:
				if (m_rlBtnBg != null) {
					m_rlBtnBg.setBackgroundResource(R.drawable.audio_button_bg_press);
				}
				if (m_tvMidShow != null) {
					m_tvMidShow.setText("上滑取消");
				}
				if (isRecording) {
					mDialogManager.recording();
				}
				break;
			case STATE_WANT_TO_CANCEL:
				if (m_rlBtnBg != null) {
					m_rlBtnBg.setBackgroundResource(R.drawable.audio_button_bg_press);
				}
				if (m_tvMidShow != null) {
					m_tvMidShow.setText("松开取消");
				}
				mDialogManager.wantToCancel();
				break;

			default:
				break;
			}
		}
	}
}
