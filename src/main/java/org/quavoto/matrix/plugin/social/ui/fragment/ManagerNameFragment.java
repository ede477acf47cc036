/*
 * A name-editing screen that takes the current name from the hosting activity's intent extra
 * "name" and shows it in a focused text field. It opens the soft keyboard shortly after the view
 * is built. Pressing back closes the activity without setting a result. Pressing save sends the
 * edited text back to the caller under the same "name" key with RESULT_OK, then closes.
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

public class ManagerNameFragment extends SFragment<MainController> implements View.OnClickListener {
    private View mainView = null;
    private RelativeLayout back = null;
    private RelativeLayout save = null;
    private EditText content = null;
    private String name = "";

    @Override
    protected MainController createController() {
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            // If the extra is absent this stores null, and the field later shows no text.
            name = intent.getStringExtra("name");
        }

        return new MainController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.managername, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        save = (RelativeLayout) mainView.findViewById(R.id.save);
        content = (EditText) mainView.findViewById(R.id.content);

        back.setOnClickListener(this);
        save.setOnClickListener(this);

        content.setText(name);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        // Taking focus does not open the keyboard by itself, so the delayed task below requests it
        // explicitly.
        content.requestFocus();
        // Show the soft keyboard shortly after the view has been laid out
        Timer timer = new Timer();
        // The task runs once, 500 ms later, on the Timer's own thread, which gives the field time
        // to attach to the window.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (content.getContext() != null) {
                    InputMethodManager inputManager =
                            (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(content, 0);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                // No result is set here, so the caller receives RESULT_CANCELED.
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            case R.id.save:
                Intent intent = new Intent();
                // The text is read at click time and may be an empty string.
                intent.putExtra("name", content.getText().toString());
                // The result has to be set before finishing, or the caller would not receive it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                ContainerHelper.finishActivity(getActivity(), true);
                break;
        }
    }
}
