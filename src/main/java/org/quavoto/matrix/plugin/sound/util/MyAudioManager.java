/*
 * Records microphone audio into a new, randomly named .amr file in one directory, through a single
 * shared instance. prepareAudio starts recording and tells the listener, and getVoiceLevel samples
 * loudness while it runs. release stops the recording; cancel does the same and also deletes the
 * file.
 */
package org.quavoto.matrix.plugin.sound.util;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音：录到指定目录下的新 .amr 文件。
 */
public class MyAudioManager {

	public interface AudioStageListener {
		void wellPrepared();
	}

	private static MyAudioManager sInstance = null;
	private final String mDir;
	private MediaRecorder mRecorder;
	private String mCurrentFilePath;
	private AudioStageListener mListener;

	private MyAudioManager(String dir) {
		mDir = dir;
	}

	/**
	 * Asking for a different directory replaces the shared instance with a new one.
	 */
	public static synchronized MyAudioManager getInstance(String dir) {
		if (sInstance == null || !sInstance.mDir.equals(dir)) {
			sInstance = new MyAudioManager(dir);
		}
		return sInstance;
	}

	public void setOnAudioStageListener(AudioStageListener listener) {
		mListener = listener;
	}

	public void prepareAudio() {
		try {
			File dir = new File(mDir);
			dir.mkdirs();
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			mCurrentFilePath = file.getAbsolutePath();
			// The calls follow the order MediaRecorder requires: source, output format, encoder,
			// output file, then prepare and start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mCurrentFilePath);
			mRecorder.prepare();
			mRecorder.start();
			if (mListener != null) {
				mListener.wellPrepared();
			}
		} catch (Exception e) {
			// On any failure the recorder is released and the listener is not called, but the file
			// path stays set.
			release();
		}
	}

	/** 当前音量，1..maxLevel */
	public int getVoiceLevel(int maxLevel) {
		if (mRecorder != null) {
			try {
				// Takes the amplitude since the last call (0..32767) and scales it into
				// 1..maxLevel. With maxLevel 7, 16384 gives 7*16384/32768 + 1 = 4, and 32767 gives
				// 7.
				return maxLevel * mRecorder.getMaxAmplitude() / 32768 + 1;
			} catch (Exception e) {
				// 录音器未就绪
			}
		}
		return 1;
	}

	public void release() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间太短时 stop 会失败
			}
			// The recorder is released even when stop failed, then set to null so later calls do
			// nothing.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 放弃本次录音并删掉文件 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			new File(mCurrentFilePath).delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}
}
