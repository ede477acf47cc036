/*
 * Notification settings screen with five toggle buttons: sound, vibration, message, system notify
 * and follow. The stored values live in SettingsController. initWidgets reads each one and paints
 * its button with the search_sex_sure background when on and search_sex_cancel when off. Each
 * click first reads all values again from the controller, then flips only the clicked one,
 * repaints its button and writes the new value back. The boolean fields are only snapshots of the
 * controller's state. The back button and the system back key both finish the hosting activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SettingsController;

public class SetMessageFragment extends SFragment<SettingsController> implements
		View.OnClickListener, IBackPressedListener {

	private View mainView = null;

	private RelativeLayout back = null;

	private Button follow_btn = null;

	private Button message_btn;

	private Button sound_btn;

	private Button vibration_btn;

	private Button sysnotify_btn;

	/**
	 * These snapshot fields are read again from the controller at the start of every click, so
	 * toggles are based on the stored values.
	 */
	private boolean soundOnOff = false;

	private boolean vibrateOnOff = false;

	private boolean messageOnOff = false;

	private boolean followOnOff = false;

	private boolean seeMeOnOff = false;

	private boolean sysNotifyOnOff = false;

	@Override
	protected SettingsController createController() {
		return new SettingsController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.setmessagepage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView
				.findViewById(R.id.rlBtnBack);
		sound_btn = (Button) mainView.findViewById(R.id.sound_btn);
		vibration_btn = (Button) mainView.findViewById(R.id.vibration_btn);
		message_btn = (Button) mainView.findViewById(R.id.message_btn);
		sysnotify_btn = (Button) mainView.findViewById(R.id.sysnotify_btn);
		follow_btn = (Button) mainView.findViewById(R.id.follow_btn);
		back.setOnClickListener(this);
		// The selected states are fixed here whatever the stored values are. The on or off look
		// comes from the background resources set below.
		sound_btn.setSelected(false);
		vibration_btn.setSelected(true);
		message_btn.setSelected(false);
		follow_btn.setSelected(true);
		sysnotify_btn.setSelected(true);
		// Reads the stored value of each setting once, to paint the buttons' starting backgrounds.
		soundOnOff = getController().getSoundOnOff();
		vibrateOnOff = getController().getVibrateOnOff();
		messageOnOff = getController().getMessageOnOff();
		followOnOff = getController().getFollowOnOff();
		seeMeOnOff = getController().getSeeMeOnOff();
		sysNotifyOnOff = getController().getSysNotifyOnOff();

		// The same rule applies to each button: on gives search_sex_sure, off gives
		// search_sex_cancel.
		if (soundOnOff) {
			sound_btn
					.setBackgroundResource(R.drawable.search_sex_sure);
		} else {
			sound_btn
					.setBackgroundResource(R.drawable.search_sex_cancel);
		}

		if (vibrateOnOff) {
			vibration_btn
					.setBackgroundResource(R.drawable.search_sex_sure);
		} else {
			vibration_btn
					.setBackgroundResource(R.drawable.search_sex_cancel);
		}

		if (messageOnOff) {
			message_btn
					.setBackgroundResource(R.drawable.search_sex_sure);
		} else {
			message_btn
					.setBackgroundResource(R.drawable.search_sex_cancel);
		}

		if (sysNotifyOnOff) {
			sysnotify_btn
					.setBackgroundResource(R.drawable.search_sex_sure);
		} else {
			sysnotify_btn
					.setBackgroundResource(R.drawable.search_sex_cancel);
		}

		if (followOnOff) {
			follow_btn
					.setBackgroundResource(R.drawable.search_sex_sure);
		} else {
			follow_btn
					.setBackgroundResource(R.drawable.search_sex_cancel);
		}

		// Listeners are attached only after every button shows its stored state.
		sound_btn.setOnClickListener(this);
		vibration_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		sysnotify_btn.setOnClickListener(this);
		follow_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reading again before the switch means a click inverts the controller's current value.
		// For example, if sound is stored as true, a click paints search_sex_cancel and stores
		// false, and the next click restores true.
		soundOnOff = getController().getSoundOnOff();
		vibrateOnOff = getController().getVibrateOnOff();
		messageOnOff = getController().getMessageOnOff();

		followOnOff = getController().getFollowOnOff();

		seeMeOnOff = getController().getSeeMeOnOff();

		sysNotifyOnOff = getController().getSysNotifyOnOff();
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.sound_btn:
			// Each case repaints its button and then writes to the controller, so the picture and
			// the stored value change together.
			if (soundOnOff) {
				sound_btn
						.setBackgroundResource(R.drawable.search_sex_cancel);
				getController().setSoundOnOff(false);
			} else {
				sound_btn
						.setBackgroundResource(R.drawable.search_sex_sure);
				getController().setSoundOnOff(true);
			}
			break;
		case R.id.vibration_btn:
			if (vibrateOnOff) {
				vibration_btn
						.setBackgroundResource(R.drawable.search_sex_cancel);
				getController().setVibrateOnOff(false);
			} else {
				vibration_btn
						.setBackgroundResource(R.drawable.search_sex_sure);
				getController().setVibrateOnOff(true);
			}
			break;
		case R.id.message_btn:
			if (messageOnOff) {
				message_btn
						.setBackgroundResource(R.drawable.search_sex_cancel);
				getController().setMessageOnOff(false);
			} else {
				message_btn
						.setBackgroundResource(R.drawable.search_sex_sure);
				getController().setMessageOnOff(true);
			}
			break;
		case R.id.follow_btn:
			if (followOnOff) {
				follow_btn
						.setBackgroundResource(R.drawable.search_sex_cancel);
				getController().setFollowOnOff(false);
			} else {
				follow_btn
						.setBackgroundResource(R.drawable.search_sex_sure);
				getController().setFollowOnOff(true);
			}
			break;
		case R.id.sysnotify_btn:
			if (sysNotifyOnOff) {
				sysnotify_btn
						.setBackgroundResource(R.drawable.search_sex_cancel);
				getController().setSysNotifyOnOff(false);
			} else {
				sysnotify_btn
						.setBackgroundResource(R.drawable.search_sex_sure);
				getController().setSysNotifyOnOff(true);
			}
			break;
		// Clicks from any other view change nothing, though the settings have already been read
		// again above.
		default:
			break;
		}
	}

	/**
	 * Behaves like the header back button: it finishes the activity without saving anything more,
	 * since each toggle was already written to the controller when it was clicked.
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
