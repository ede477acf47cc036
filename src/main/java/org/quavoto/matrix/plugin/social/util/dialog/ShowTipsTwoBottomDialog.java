/*
 * Shows a two-button tip dialog built from a layout, with the title, content and button texts held
 * in fields until show() puts them on screen. Callers set the texts and the outside-touch
 * behaviour first, then call show(mes). The listener later gets back that value together with
 * which button was pressed. A new dialog is built only when none is showing, so a second show()
 * while one is visible does nothing and its value is ignored.
 */
package org.quavoto.matrix.plugin.social.util.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;

/**
 * T is the type of the value given to show() and handed back unchanged to the listener on a button
 * press.
 */
public class ShowTipsTwoBottomDialog<T>{
	/**选项点击ID标志*/
	public static enum TIPID{
		ID_NONE,
		ID_LEFT,
		ID_RIGHT
	}
	
	private Context mContext = null;
	private IShowTipsTBDilonClick<T> mListener = null;
	private DialogContainerFromXML mDialog = null;
	
	/**
	 * These defaults stay in use until a setItem call replaces them, and they reach the screen
	 * only on the next show() that builds a dialog.
	 */
	private String mItemContent = "这是内容";
	private String m_czTopText = "提示";
	private String m_czBottomLeftText = "取消";
	private String m_czBottomRightText = "确定";
	/**
	 * Only controls cancelling by touching outside; back-key cancelling is switched on for every
	 * dialog regardless of this flag.
	 */
	private boolean m_dialogCancelable = false;
	
	private itemOnClick mClick = null;
	
	public ShowTipsTwoBottomDialog(Context context, IShowTipsTBDilonClick<T> listener){
		mContext = context;
		mListener = listener;
	}
	
	public void setCancelable(boolean b){
		m_dialogCancelable = b;
	}
	
	public void setItem(String cont){
		mItemContent = cont == null ? "" : cont;
	}
	
	/**
	 * Replaces all four texts at once, turning each null into an empty string so setText never
	 * receives null.
	 */
	public void setItem(String title, String cont, String LeftText, String rightText){
		String content = cont == null ? "" : cont;
		String left    = LeftText == null ? "" : LeftText;
		String right   = rightText == null ? "" : rightText;
		String top     = title == null ? "" : title;
		
		//文本赋值
		m_czTopText = top;
		mItemContent = content;
		m_czBottomLeftText = left;
		m_czBottomRightText = right;
	}
	
	public void show(T mes){
		
		//创建dialog
		if(mDialog == null || !mDialog.isShowing()){
			// Each show() that gets here inflates a fresh dialog and overwrites mDialog, so later
			// button presses dismiss this newest one.
			mDialog = new DialogContainerFromXML(mContext, R.layout.dialog_tips_common);
			mDialog.show();
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(m_dialogCancelable);
			
			//获取按钮和文本控件
			RelativeLayout leftBtn = (RelativeLayout) mDialog.findViewById(R.id.rlBtnExit);
			RelativeLayout rightBtn = (RelativeLayout) mDialog.findViewById(R.id.rlBtnSure);
			TextView tvTipsTitle = (TextView) mDialog.findViewById(R.id.tvTipsTitle);
			TextView tvTipsContent = (TextView) mDialog.findViewById(R.id.tvTipsContent);
			TextView tvLeft = (TextView) mDialog.findViewById(R.id.tvExit);
			TextView tvRight = (TextView) mDialog.findViewById(R.id.tvSure);
			
			// The click handler is bound to this call's value, so both buttons report the same
			// value and differ only in the TIPID sent.
			mClick = new itemOnClick(mes);
			leftBtn.setOnClickListener(mClick);
			rightBtn.setOnClickListener(mClick);
			
			tvTipsTitle.setText(m_czTopText);
			tvTipsContent.setText(mItemContent);
			tvLeft.setText(m_czBottomLeftText);
			tvRight.setText(m_czBottomRightText);
		}
	}
	
	/**
	 * 两个选项的点击监听事件<br>
	 * 该接口提供了泛型支持，可将指定对象传入，在监听方用作点击处理的标志<br>
	 */
	public static interface IShowTipsTBDilonClick<K> {
		/**
		 * 处理点击信息
		 * @param item 点击选项的id标志
		 * @param content 点击的内容
		 */
		void onClick(TIPID item, K content);
	}
	
	/**
	 * 选项的监听事件
	 */
	public class itemOnClick implements View.OnClickListener  {
		public T mItem = null;
		
		public itemOnClick(T item){
			mItem = item;
		}
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				// Only the two button containers are handled; ID_NONE is never sent from here.
				switch(v.getId()){
				case R.id.rlBtnExit:
					mListener.onClick(TIPID.ID_LEFT, mItem);
					// The listener runs before dismiss(), so it is called while the dialog is
					// still on screen; with a null listener the dialog stays open.
					mDialog.dismiss();
					break;
				case R.id.rlBtnSure:
					mListener.onClick(TIPID.ID_RIGHT, mItem);
					mDialog.dismiss();
					break;
				}
			}
		}
	}
}
