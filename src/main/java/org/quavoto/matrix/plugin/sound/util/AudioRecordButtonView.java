/*
 * Turns a Button into a press-and-hold voice recorder. Pressing arms the view and asks the shared
 * MyAudioManager to prepare. Its wellPrepared callback lets the handler open the recording dialog
 * and start a 100 ms Timer, whose ticks advance mTime and refresh the voice level and the
 * countdown. Releasing uses mTime and mCurrentState to either cancel the take or release it and
 * pass its length and file path to the listener. A take that reaches about 60 seconds is finished
 * by the handler itself, and reset() returns every flag to idle after each outcome.
 */
package org.quavoto.matrix.plugin.sound.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;

class AudioRecordButtonView extends Button implements
		MyAudioManager.AudioStageListener {

	private static final int STATE_NORMAL = 1;// 正常录制（按住说话的状态）
	private static final int STATE_RECORDING = 2;// 正在录制
	private static final int STATE_WANT_TO_CANCEL = 3;// 内部变量，想要取消
	/**
	 * This is the pixel margin above the top or below the bottom edge that a drag may use before
	 * it counts as a cancel; horizontally there is no margin.
	 */
	private static final int DISTANCE_Y_CANCEL = 50;// 用户如果手指滑动超过50算想要取消

	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGE = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;

	private static final String TAG = "AudioRecordButtonView ";
	// 是否能够开始录音
	private boolean mReady;
	// 是否出于录音状态
	private boolean isRecording = false;

	private MyDialogManager mDialogManager;
	private MyAudioManager mAudioManager;

	/**
	 * Seconds recorded, advanced by 0.1 on each timer tick. mLastTime holds the value at the last
	 * countdown refresh, so the countdown changes once per second.
	 */
	private float mTime = 0;
	private float mLastTime = 0;
	// 默认为normal状态
	private int mCurrentState = STATE_NORMAL;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	public AudioRecordButtonView(Context context) {
		this(context, null);
	}

	/**
	 * Creates the sound directory before fetching the MyAudioManager for it, then registers this
	 * view so that prepareAudio reports back through wellPrepared.
	 */
	public AudioRecordButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDialogManager = new MyDialogManager(context);

		String dir = ConnectionConstant.baseSoundPath;
		MyFileUtils.mkPhotoTempDir(dir);

		mAudioManager = MyAudioManager.getInstance(dir);
		mAudioManager.setOnAudioStageListener(this);
	}

	/**
	 * Called by MyAudioManager once recording can begin. It notifies the listener, then posts
	 * MSG_AUDIO_PREPARED so the handler starts the dialog and the timer.
	 */
	@Override
	public void wellPrepared() {
		if (mListener != null) {
			mListener.wellPrepared();
		}
		mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	// 录音完成后的回调
	public interface AudioFinishRecorderListener {
		void startRecord();

		void wellPrepared();// 准备好了，已经按住了，等待接收声音

		void onFinished(float seconds, String filePath);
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
			case MSG_AUDIO_PREPARED:
				// mReady is already false if the finger was lifted before preparation finished, so
				// no dialog or timer starts.
				if (mReady) {
					// 显示应该是在audio end prepared以后
					mDialogManager.showRecordingDialog();
					isRecording = true;
					mTime = 0;
					mLastTime = 0;
					mDialogManager.setRecordTime(60);
					startTimer();
				}
				break;
			case MSG_VOICE_CHANGE:
				mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
				// The countdown refreshes only after a whole second has passed; for example, at
				// mTime 12.1 the dialog shows 60 - 12 = 48.
				if ((mTime - mLastTime) >= 1) {
					mLastTime = mTime;
					mDialogManager.setRecordTime(Math.max(60 - (int) mTime, 0));
				}
				// Stops automatically just past 60 seconds. mTime is copied first because reset()
				// sets it back to 0 before onFinished receives the length.
				if (mTime >= 60.11f) {
					mReady = false;
					stopTimer();
					mDialogManager.dimissDialog();
					mAudioManager.release();
					float time = mTime;
					reset();
					if (mListener != null) {
						mListener.onFinished(time, mAudioManager.getCurrentFilePath());
					}
				}
				break;
			case MSG_DIALOG_DIMISS:
				break;
			case CHANGE_UI_NORMAL:
				setBackgroundResource(R.drawable.audio_button_bg);
				setText("按住说话");
				break;
			case CHANGE_UI_RECORDING:
				setBackgroundResource(R.drawable.audio_button_bg_press);
				setText("上滑取消");
				break;
			case CHANGE_UI_WANT_TO_CANCEL:
				setBackgroundResource(R.drawable.audio_button_bg_press);
				setText("松开取消");
				break;
			default:
				break;
			}
		}
	};
	// 结束录音后的回调
	private AudioFinishRecorderListener mListener;

	/**
	 * Both are nulled so startTimer builds new ones, since a cancelled Timer or TimerTask cannot
	 * be scheduled again.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					mTime += 0.1f;
					mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// The first tick comes after 100 ms, then one every 100 ms on the Timer's own thread;
			// the task therefore only updates mTime and posts to the handler.
			mTimer.schedule(mTimerTask, 100, 100);
		}
	}

	// 改变状态
	private static final int CHANGE_UI_NORMAL = 0x200;
	private static final int CHANGE_UI_RECORDING = 0x201;
	private static final int CHANGE_UI_WANT_TO_CANCEL = 0x202;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			AppCommonInfo.LOGI("按下");
			changeState(STATE_RECORDING);
			mReady = true;
			if (mListener != null) {
				mListener.startRecord();
			}
			mAudioManager.prepareAudio();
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
			AppCommonInfo.LOGI("取消");
			// 按时间过短处理
			mTime = 0.1f;
		// ACTION_CANCEL falls through to here with mTime forced to 0.1, so a gesture taken away by
		// the system is discarded as too short.
		case MotionEvent.ACTION_UP:
			AppCommonInfo.LOGI("抬起");
			// button上down以后确定到新的界面，这之前touch up不作任何操作
			if (!mReady) {
				reset();
				return super.onTouchEvent(event);
			}
			mReady = false;
			// Under 0.9 s (about 9 ticks), or before wellPrepared arrived, the take is cancelled.
			// Only the not-yet-prepared case shows the too-short message.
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
					mListener.onFinished(mTime,mAudioManager.getCurrentFilePath());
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

	// 恢复状态
	private void reset() {
		isRecording = false;
		changeState(STATE_NORMAL);
		mReady = false;
		mTime = 0;
	}

	/**
	 * With a height of 100, y = -60 or y = 160 cancels while y = -40 keeps recording. Any x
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
	 * Acts only when the state actually changes, so repeated move events do not reapply the look
	 * or repeat dialog calls. The dialog's recording look is requested only once isRecording is
	 * set.
	 */
	private void changeState(int state) {
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (mCurrentState) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.audio_button_bg);
				setText("按住说话");
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.audio_button_bg_press);
				setText("上滑取消");
				if (isRecording) {
					mDialogManager.recording();
				}
				break;
			case STATE_WANT_TO_CANCEL:
				setBackgroundResource(R.drawable.audio_button_bg_press);
				setText("松开取消");
				mDialogManager.wantToCancel();
				break;

			default:
				break;
			}
		}
	}

	// 预绘制时返回false
	@Override
	public boolean onPreDraw() {
		return false;
	}
}
