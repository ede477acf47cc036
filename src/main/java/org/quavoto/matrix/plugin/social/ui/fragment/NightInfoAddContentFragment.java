/*
 * Edits a block of text passed in by the calling screen and hands it back, trimmed, when the user
 * saves. The starting text is read from the activity intent in createController and written into
 * the edit box by initWidgets, so the field must be filled before the view is built. A text
 * watcher holds the text at 500 characters and keeps a counter label in step, touching the
 * background hides the keyboard, and a timer asks for the keyboard half a second after setup. Back
 * closes without a result; save sets result -1 with the text under "content".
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

import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;

/**
 * 添加图文界面--添加文字
 * 
 */
public class NightInfoAddContentFragment extends SFragment<MixController> implements View.OnClickListener{
	private static final String TAG = "NightInfoAddContentFragment ";
	
	private View mainView = null;
	private LinearLayout main_ll = null;
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	private EditText content_et = null;
	private TextView m_tvCurContentLength = null;
	/**
	 * Starts empty and is replaced by the "contentStr" intent extra; when the activity has no
	 * intent it stays empty.
	 */
	private String contentStr = "";
	/**
	 * Looked up on the first call to hideInputMethod and reused after that.
	 */
	private InputMethodManager imm = null;

	@Override
	protected MixController createController() {
		Intent intent = this.getActivity().getIntent();
		if(intent != null){
			contentStr = intent.getStringExtra("contentStr");
		}
		// The controller is built with a null argument, and nothing on this screen calls it.
		return new MixController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.nightinfoaddcontentpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets(){
		main_ll = (LinearLayout)mainView.findViewById(R.id.main_ll);
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout)mainView.findViewById(R.id.save);
		content_et = (EditText)mainView.findViewById(R.id.content_et);
		m_tvCurContentLength = (TextView) mainView.findViewById(R.id.tvCurContentLength);
		
		content_et.setText(contentStr);
		// The counter shows the length of the starting text at once, before any edit fires the
		// watcher.
		m_tvCurContentLength.setText("" + content_et.length());
		
		content_et.setFocusable(true);
		content_et.setFocusableInTouchMode(true);
		content_et.requestFocus();
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);

		main_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideInputMethod();
				}
				// Returning false leaves the touch unconsumed, so views under the layout still
				// receive it after the keyboard is hidden.
				return false;
			}
		});

		content_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//变化后的文本  
			private int editStart ;//光标开始位置  
			private int editEnd ;//光标结束位置  
			 /** 
			  * 编辑框的字数改变之前触发
			  * @param s s 变化前字符串
			  * @param start 变化字符串的起始位置 
			  * @param count 变化字符串的长度如果是新输入的话，also：=0
			  * @param after 新进来的子字符串的长度 
			  */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			/**
			 * 编辑框的字数改变时触发
			 * @param s 变化后字符串
			 * @param start 变化字符串的起始位置
			 * @param before 变化字符串的长度，如果是新输入的话，also：=0
			 * @param count 变化后子字符串的长度，如果是删除的话，也：=0
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so that afterTextChanged can read the length of the full new text.
				temp = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制
				 * */
				editStart = content_et.getSelectionStart();  
				editEnd = content_et.getSelectionEnd(); 
				LOGD(TAG + "您输入了" + temp.length() + "个字符");   
				// The characters over 500, taken from just before the cursor, are removed, so a
				// paste that goes past 500 at once is cut back to the limit.
				if (temp.length() > 500) {  
					// Example: with 510 characters and the cursor at 300 after a paste,
					// tempSelection is 300 - 10 = 290, so characters 290 to 300 are deleted,
					// leaving 500 with the cursor at 290.
					int tempSelection = editStart - (temp.length() - 500);
					s.delete(tempSelection, editEnd);
					// Setting the text again fires this watcher once more, but at 500 characters
					// the trim branch is skipped, so it does not loop.
					content_et.setText(s);   
					content_et.setSelection(tempSelection);//光标放回删除处  
				}  
				// Runs on every change, including right after a trim, so the label shows the
				// length that is actually in the box.
				m_tvCurContentLength.setText("" + content_et.length());
			}
		});
		
		// The keyboard request is delayed by 500 ms and runs on the timer's own thread; it is
		// skipped when the edit box has no context.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run(){
				if(content_et.getContext() != null){
					InputMethodManager inputManager = (InputMethodManager) (content_et.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(content_et, 0);  
				}
			}
		}, 500);
	}

	/**
	 * Does nothing unless some view of the activity holds focus and is attached to a window,
	 * because hiding needs that view's window token.
	 */
	public void hideInputMethod(){
		if(imm == null){
			imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(imm != null){
			View view = this.getActivity().getCurrentFocus();
			if(view != null){
				IBinder binder = view.getWindowToken();
				if(binder != null){
					imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(this.getActivity(), true);
			break;
		case R.id.save:
			Intent intent = new Intent();
			// Leading and trailing spaces are dropped before the text is handed back.
			String content = content_et.getText().toString().trim();
			intent.putExtra("content", content);
			// -1 is Activity.RESULT_OK, which tells the caller to read the "content" extra.
			this.getActivity().setResult(-1, intent);
			ContainerHelper.finishActivity(this.getActivity(), true);
			break;
		}
	}
}
