/*
 * Plays one audio file at a time through a single static MediaPlayer. Each playSound releases the
 * previous player, prepares the new one asynchronously and starts it once it is prepared. The
 * playing flag follows these steps.
 */
package org.quavoto.matrix.plugin.sound.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音消息，同一时间只放一条。
 */
public class MyMediaManager {

	private static MediaPlayer sPlayer = null;
	private static boolean sPlaying = false;

	public static void playSound(String path, final MediaPlayer.OnCompletionListener onCompletion,
			final MediaPlayer.OnPreparedListener onPrepared) {
		release();
		sPlayer = new MediaPlayer();
		sPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The wrapper clears the flag before the caller's listener runs. The player itself stays
		// until release or the next playSound.
		sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sPlaying = false;
				if (onCompletion != null) {
					onCompletion.onCompletion(mp);
				}
			}
		});
		sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (onPrepared != null) {
					onPrepared.onPrepared(mp);
				}
			}
		});
		try {
			sPlayer.setDataSource(path);
			// The flag turns true while preparation is still pending, before any sound starts.
			sPlaying = true;
			sPlayer.prepareAsync();
		} catch (Exception e) {
			// A bad path or data source frees the player and clears the flag.
			release();
		}
	}

	public static boolean getIsPlaying() {
		return sPlaying;
	}

	public static void release() {
		sPlaying = false;
		if (sPlayer != null) {
			sPlayer.release();
			sPlayer = null;
		}
	}
}
