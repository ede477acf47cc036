/*
 * Edits a circle's brief (introduction text). createController parses the "circle" intent extra
 * from JSON into a Circle and builds a SetCircleController from its id and name. initWidgets then
 * reads that same circle to fill the editor and show a live character count. It caps the text at
 * 100 characters and opens the soft keyboard after 200 ms. Save copies the text into the circle,
 * shows a progress dialog and calls buildCircle. The listener's onBuildCircle closes the dialog
 * and either updates cached copies of the circle and closes the page, or shows the server message.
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

/**
 * 圈子简介
 */
public class CircleIntroductionFragment extends SFragment<SetCircleController> implements
		View.OnClickListener {
	/** 日志输出标志 */
	private static final String TAG = "CircleIntroductionFragment ";
	private View mainView = null;
	private RelativeLayout back;
	private RelativeLayout save;
	private EditText introduction; // 简介输入框
	private TextView m_tvCurLength; // 当前输入字符长度
	private LinearLayout body;
	/**
	 * Filled by createController from the intent extra and read again by initWidgets and the save
	 * click.
	 */
	private Circle circle = null;
	@Override
    protected SetCircleController createController() {
		Intent intent = getActivity().getIntent();
        if (intent != null) {	//获取传递过来的值
        	circle = JSON.parseObject(intent.getStringExtra("circle"), Circle.class);	//获取圈子信息
        }
        // The controller is tied to this circle's id and name, and its callbacks arrive on the
        // listener field below.
        return new SetCircleController(listener, circle.getId(),circle.getCircleName());
    }
	public CircleIntroductionFragment() {
		back = null;
		save = null;
		introduction = null;
		m_tvCurLength = null;
		body = null;
	}

	/**
	 * Receives the outcome of buildCircle. Every shown callback that ends a request first stops
	 * the progress dialog that the save click started.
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
			// On success every cached Circle returned for this id gets the new brief, so other
			// screens holding those objects see the updated text without reloading. The id is
			// narrowed from long to int for the cache lookup.
			if (result) {
				//将简介新数据刷新到内存中
				ArrayList<Circle> cList = AppCacheManager.instance().getNeedRefreshCircle((int) circleId);
				if(cList != null && cList.size() != 0){
					for(Circle c : cList){
						c.setBrief(circle.getBrief());
					}
				}
				//关闭当前页面
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onCheckUserJoinCircle(boolean result, String msg, long circleId, long joinSkyId) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.circleintroductionpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack); // 返回按钮
		save = (RelativeLayout) mainView.findViewById(R.id.save); // 保存按钮
		introduction = (EditText) mainView.findViewById(R.id.introduction); // 简介输入框
		m_tvCurLength = (TextView) mainView.findViewById(R.id.tvCurLength); // 当前输入字符长度
		body = (LinearLayout) mainView.findViewById(R.id.body);

		// Places the cursor at the end of the layout's initial text. When a circle is present, the
		// lines below move it to the end of the loaded brief instead.
		introduction.setSelection(introduction.getText().length());
		if(circle != null){
			introduction.setText(circle.getBrief());
			m_tvCurLength.setText(""+circle.getBrief().length());
			try{
				// Parses the counter text back to a number so the cursor lands after the last
				// character of the brief; a parse failure is only logged.
				introduction.setSelection(Integer.valueOf(m_tvCurLength.getText().toString()));
			}catch(Exception e){
				LOGE(TAG + "TimerTask e = " + e);
			}
		} else {
			m_tvCurLength.setText("0");
		}
		introduction.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = introduction.getSelectionStart();
				editEnd = introduction.getSelectionEnd();
				LOGD(TAG + "您输入了" + temp.length() + "个字符");
				// Input is capped at 100 characters: when an edit pushes past it, the excess
				// characters just before the cursor are removed and the text is written back with
				// the cursor placed where the removed characters began.
				if (temp.length() > 100) {
					// Worked example: 103 characters with the cursor at 50 gives tempSelection =
					// 50 - 3 = 47. Characters 47 to 50 are deleted, leaving 100, and the cursor
					// moves to 47.
					int tempSelection = editStart - (temp.length() - 100);
					s.delete(tempSelection, editEnd);
					introduction.setText(s);
					introduction.setSelection(tempSelection);
				}
				String cz = introduction.getText().toString();// 当前内容
				if(cz != null){
					// Counts the text after any trimming above, so the counter never shows more
					// than the cap.
					m_tvCurLength.setText("" + cz.length());
				} else {
					m_tvCurLength.setText("0");
				}
			}
		});
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		// 触屏隐藏输入法
		body.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					hideInputMethod();
					break;
				}
				}
				// Returning false leaves the touch unconsumed, so child views still get it after
				// the keyboard is hidden.
				return false;
			}
		});
		// 弹出输入法
		Timer timer = new Timer();
		// Runs once on the Timer's thread after 200 ms, giving the layout time to attach before
		// the keyboard is requested for the input box.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(introduction.getContext() != null){
					InputMethodManager inputManager = (InputMethodManager) introduction
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(introduction, 0);
				}
			}
		}, 200);
	}

	/**
	 * Looked up lazily on the first hide and reused afterwards.
	 */
	private InputMethodManager imm = null;
	/** 软件盘收缩 */
	public void hideInputMethod() {
		// Hides the keyboard through the window token of whichever view has focus. It does nothing
		// when no view is focused or the view has no token. HIDE_NOT_ALWAYS lets the system keep a
		// keyboard the user opened explicitly.
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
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
			// Nothing is sent without a loaded circle. Otherwise the edited text replaces the
			// brief on the shared circle object, which onBuildCircle later copies into the cache.
			if(circle != null){
				circle.setBrief(introduction.getText().toString()); 
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().buildCircle(circle); //保存圈子简介并更新资料
			}
			break;
		default:
			break;
		}
	}
}
