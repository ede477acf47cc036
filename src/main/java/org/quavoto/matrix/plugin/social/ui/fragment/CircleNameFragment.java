/*
 * Lets the user rename a circle that arrives as JSON in the hosting activity's intent extra
 * "circle", which createController parses into the circle field. The name box is capped at 20
 * characters and a counter shows the current length. Tapping save writes the edited name into that
 * same circle, shows a progress dialog and calls buildCircle on SetCircleController. The listener
 * closes the dialog when the controller answers. On success it copies the new name to the cached
 * circles with that id and finishes the activity; on failure it shows the returned message as a
 * toast.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SetCircleController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class CircleNameFragment extends SFragment<SetCircleController> implements View.OnClickListener {
    private static final String TAG = "CircleNameFragment ";
    private View mainView = null;
    private RelativeLayout back = null,
            save = null;
    private EditText name = null;
    private TextView m_tvCurLength = null;
    private LinearLayout body = null;
    private Circle circle = null;

    /**
     * Controller callbacks for the rename request; both the network-failure and the result path
     * stop the progress dialog that onClick started.
     */
    public SetCircleController.ISetCircleControllerListener listener = new SetCircleController.ISetCircleControllerListener() {
        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onBuildCircle(boolean result, String msg, long circleId) {
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
                // Cached Circle objects reported for this id are renamed in place, so holders of
                // those objects see the new name; the name comes from circle, which onClick
                // already updated before sending the request.
                ArrayList<Circle> cList = AppCacheManager.instance().getNeedRefreshCircle((int) circleId);
                if (cList != null && cList.size() != 0) {
                    for (Circle c : cList) {
                        c.setCircleName(circle.getCircleName());
                    }
                }
                ContainerHelper.finishActivity(getActivity(), true);
            } else {
                MyToastUtils.showToast(getActivity(), msg);

            }

        }

        // Left empty; this screen only issues the rename request.
        @Override
        public void onCheckUserJoinCircle(boolean result, String msg, long circleId, long joinSkyId) {
        }
    };

    @Override
    protected SetCircleController createController() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The circle parsed here is the object that initWidgets fills the field from and that
            // onClick later sends.
            circle = JSON.parseObject(intent.getStringExtra("circle"), Circle.class);
        }
        // The controller receives the id and the name as they were when the screen opened.
        return new SetCircleController(listener, circle.getId(), circle.getCircleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.circlenamepage, container, false);
        initWidgets();
        return mainView;
    }

    private InputMethodManager imm = null;

    private void initWidgets() {
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        save = (RelativeLayout) mainView.findViewById(R.id.save);
        name = (EditText) mainView.findViewById(R.id.name);
        m_tvCurLength = (TextView) mainView.findViewById(R.id.tvCurLength);
        body = (LinearLayout) mainView.findViewById(R.id.body);
        // Places the cursor after whatever text the layout starts with; this is repeated below
        // once the circle name has been set.
        name.setSelection(name.getText().length());
        if (circle != null) {
            name.setText(circle.getCircleName());
            // The counter starts at the existing name's length, e.g. a name of 6 characters shows
            // "6".
            m_tvCurLength.setText(circle.getCircleName().length() + "");
            try {
                // The counter text is parsed back to put the cursor after the last character; a
                // parse failure is only logged.
                name.setSelection(Integer.valueOf(m_tvCurLength.getText().toString()));
            } catch (Exception e) {
                LOGE("CircleNameFragment TimerTask e = " + e);
            }

        } else {
            m_tvCurLength.setText("0");
        }
        name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text so afterTextChanged can measure its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = name.getSelectionStart();
                editEnd = name.getSelectionEnd();
                LOGD("CircleNameFragment 您输入了" + temp.length() + "个字符");
                // Limit the circle name to 20 characters
                if (temp.length() > 20) {
                    // Cuts the excess characters that sit just before the cursor. Example: 18
                    // characters, paste 5 at the end, so the length is 23 and the cursor is at 23;
                    // tempSelection = 23 - 3 = 20, delete(20, 23) drops the last 3 pasted
                    // characters and leaves 20.
                    int tempSelection = editStart - (temp.length() - 20);
                    s.delete(tempSelection, editEnd);
                    // setText fires this watcher again; the second pass sees 20 characters and
                    // only updates the counter.
                    name.setText(s);
                    name.setSelection(tempSelection);
                }
                String cz = name.getText().toString();

                if (cz != null) {
                    m_tvCurLength.setText(cz.length() + "");
                } else {
                    m_tvCurLength.setText("0");
                }
            }
        });
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        // A tap on the page body hides the keyboard; returning false lets the touch continue to
        // other handlers.
        body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });

        // Asks for the soft keyboard on the name field once, 200 ms later, from the Timer's own
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (name.getContext() != null) {
                    InputMethodManager inputManager = (InputMethodManager) name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(name, 0);
                }
            }

        }, 200);

    }


    /**
     * Fetches the InputMethodManager on first use and caches it in imm. It then hides the keyboard
     * for the view that has focus, and does nothing if no view has focus or that view has no
     * window token.
     */
    public void hideInputMethod() {
        if (imm == null)
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                if (iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            case R.id.save:
                // Save does nothing when no circle came with the intent.
                if (circle != null) {
                    circle.setCircleName(name.getText().toString());
                    ProgressDialogUtils.startProgressDialog(getActivity());
                    getController().buildCircle(circle);
                }
                break;
            default:
                break;
        }
    }
}
