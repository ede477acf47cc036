/*
 * Lets the user edit an introduction text and return it to the launching activity.
 * createController takes the current text from the intent's "introduction" extra, and initWidgets
 * puts it in the EditText, focuses the field, and schedules the soft keyboard. Save returns the
 * edited text with RESULT_OK, while back finishes without setting a result.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;

public class ManagerIntroductionFragment extends SFragment<MainController> implements View.OnClickListener{
	private View mainView = null;
	
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	
	private EditText introduction_et = null;
	
	private String introduction = "";
	
	@Override
	protected MainController createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// A missing extra gives null here, and setText then shows an empty field.
			introduction = intent.getStringExtra("introduction");
		}
		return new MainController(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.managerintroductionpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout) mainView.findViewById(R.id.save);
		introduction_et = (EditText) mainView.findViewById(R.id.introduction_et);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		
		introduction_et.setText(introduction);
		introduction_et.setFocusable(true);
		introduction_et.setFocusableInTouchMode(true);
		introduction_et.requestFocus();
		// show the soft keyboard once the view has settled
		Timer timer = new Timer();
		// Runs once after 500 ms on the Timer's own thread rather than the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Checks for a context before calling getSystemService.
				if (introduction_et.getContext() != null) {
					InputMethodManager inputManager = (InputMethodManager)
							introduction_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(introduction_et, 0);
				}
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
			
		case R.id.save:
			Intent intent = new Intent();
			// Returns the text under the same "introduction" key it arrived with, so the caller
			// reads the result with the key it already uses.
			intent.putExtra("introduction", introduction_et.getText().toString());
			getActivity().setResult(Activity.RESULT_OK, intent);
			ContainerHelper.finishActivity(getActivity(), true);
			break;

		default:
			break;
		}
	}
}
