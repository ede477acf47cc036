/*
 * Shows a picker list of addresses for choosing an activity location: a first row for the user's
 * own position, then the saved history addresses, then a row that clears the history. The fragment
 * and its adapter hold the same list, and row positions drive both drawing and click handling.
 * Tapping a history row, or a successful onGetActAddress call from the controller, writes
 * longitude, latitude and address name into ObservableManager, fires MES_SELECT_MY_ADD_OK_2 and
 * closes the activity. Tapping the first row opens the map picker instead. When history is shown,
 * tapping the last row deletes all history and shrinks the list back to the first row.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.SelectHistoryAddressController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;

public class SelectHistoryAddressFragment extends SFragment<SelectHistoryAddressController> implements
View.OnClickListener, IBackPressedListener {
	private static final String TAG = "SelectHistoryAddressFragment ";

	private View mMainView = null;
	
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private ListView m_List = null;
	
	private SelectHisAddAdapter mAdapter = null;
	/**
	 * Backing list for the ListView, passed by reference to SelectHisAddAdapter. Index 0 is always
	 * the own-position row, because it is added first and kept when the list is rebuilt. The clear
	 * branch changes this list in place, and the adapter picks up the change after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SelectHisData> m_showDataList = new ArrayList<SelectHisData>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack: {
			onBackPressed();
		}
			break;
		default: {
		}
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Finishes the hosting activity through ContainerHelper. The back button, a history row
		// tap and a successful onGetActAddress all leave the page this way.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	
	@Override
	protected SelectHistoryAddressController createController() {
		// Hands mListener to the controller so that it can call onGetActAddress.
		return new SelectHistoryAddressController(this.mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.select_historyadd_page, container, false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_List = (ListView) mMainView.findViewById(R.id.List);
		
		// The own-position row uses the cached user's coordinates, read once here. Tapping this
		// row opens the map picker and does not use these values.
		m_showDataList.add(new SelectHisData(0, "我的位置", CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude()));
		
		// With no history list only the own-position row is shown, and no clear row is added. A
		// non-null but empty list still adds the clear row, giving two rows where index 1 clears.
		ArrayList<SelectHisData> aList = SelectHistoryAddressController.getHisAddList();
		if (aList != null) {
			m_showDataList.addAll(aList);
			m_showDataList.add(new SelectHisData(2, "清除历史记录", 0, 0));
		}
		
		initAdapter();
		
		m_rlBtnBack.setOnClickListener(this);
	}
	
	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new SelectHisAddAdapter(getActivity(), m_showDataList);
			m_List.setAdapter(mAdapter);
			m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LOGD("按下id = " + position);
					int pressId = (int)position;
					if (m_showDataList != null) {
						if (m_showDataList.size() > pressId) {
							SelectHisData data = m_showDataList.get(pressId);
							if (data != null) {
								// Clicks are dispatched by position, not by SelectHisData.type.
								// Index 0 is checked first, so when only the own-position row
								// remains, a tap opens the map rather than clearing.
								if (pressId == 0) {
									// 跳转MAP页面
									MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
									input.setShotScreen(0);
									input.setWhichFragmentSelectMap(6); // 个人信息里面
									// The map picker receives its input as a JSON string under the
									// key userInfoMap.
									ContainerHelper.launchFragmentToPut(getActivity(), null, MapSelectAddressFragment.class, "userInfoMap",
											JSON.toJSONString(input));
									return ;
								}
								else if (pressId == m_showDataList.size() - 1) {
									// 清除所有历史记录
									SelectHistoryAddressController.deleteAllHisAddIntoList();
									
									// 刷新界面
									SelectHisData myAdd = m_showDataList.get(0);
									// The first row is saved, the list is emptied in place and the
									// row is re-added, so the adapter's reference stays valid.
									// initAdapter then only calls notifyDataSetChanged. Example:
									// five rows become one.
									m_showDataList.clear();
									m_showDataList.add(myAdd);
									
									initAdapter();
								}
								else {
									// 选择其中一个地址
									ObservableManager.i().addValue("createActLogitude", "" + data.getLongitude());
									ObservableManager.i().addValue("createActLatitude", "" + data.getLatitude());
									ObservableManager.i().addValue("createActKtvName", "" + data.getAddress());
									ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_2);
									
									onBackPressed();
								}
							}
							
						}
					}
				}
			});
		} else {
			// Later calls keep the existing adapter and its shared list and only redraw.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Draws each row according to its SelectHisData type. Every branch sets all three text views,
	 * so a recycled row that last showed another type shows only the view its new type needs.
	 */
	public class SelectHisAddAdapter extends BaseAdapter {
		private Context mContext = null;
		protected LayoutInflater inflater = null;
		private ArrayList<SelectHisData> mDataList = null;
		
		public SelectHisAddAdapter(Context context, ArrayList<SelectHisData> list) {
			mContext = context;
			mDataList = list;
			inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList == null ? null : mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The three TextViews are looked up once per inflated row and cached in a ViewHolder
			// tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.select_historyadd_item, parent, false);
				viewHolder.tvMyAddress = (TextView) convertView.findViewById(R.id.tvMyAddress);
				viewHolder.tvHisAddress = (TextView) convertView.findViewById(R.id.tvHisAddress);
				viewHolder.tvDeleteAll = (TextView) convertView.findViewById(R.id.tvDeleteAll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			SelectHisData each = mDataList.get(position);
			if (each != null) {
				if (each.getType() == 0) {
					// 我的地址，点击自定义
					if (viewHolder.tvMyAddress.getVisibility() != View.VISIBLE) {
						viewHolder.tvMyAddress.setVisibility(View.VISIBLE);
					}
					if (viewHolder.tvHisAddress.getVisibility() != View.GONE) {
						viewHolder.tvHisAddress.setVisibility(View.GONE);
					}
					if (viewHolder.tvDeleteAll.getVisibility() != View.GONE) {
						viewHolder.tvDeleteAll.setVisibility(View.GONE);
					}
					
					viewHolder.tvMyAddress.setText(each.getAddress());
				}
				else if (each.getType() == 1) {
					// 历史地址
					if (viewHolder.tvMyAddress.getVisibility() != View.GONE) {
						viewHolder.tvMyAddress.setVisibility(View.GONE);
					}
					if (viewHolder.tvHisAddress.getVisibility() != View.VISIBLE) {
						viewHolder.tvHisAddress.setVisibility(View.VISIBLE);
					}
					if (viewHolder.tvDeleteAll.getVisibility() != View.GONE) {
						viewHolder.tvDeleteAll.setVisibility(View.GONE);
					}
					
					viewHolder.tvHisAddress.setText(each.getAddress());
				}
				else if (each.getType() == 2) {
					// 清除历史记录
					if (viewHolder.tvMyAddress.getVisibility() != View.GONE) {
						viewHolder.tvMyAddress.setVisibility(View.GONE);
					}
					if (viewHolder.tvHisAddress.getVisibility() != View.GONE) {
						viewHolder.tvHisAddress.setVisibility(View.GONE);
					}
					if (viewHolder.tvDeleteAll.getVisibility() != View.VISIBLE) {
						viewHolder.tvDeleteAll.setVisibility(View.VISIBLE);
					}
					viewHolder.tvDeleteAll.setText(each.getAddress());
				}
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tvMyAddress;
			private TextView tvHisAddress;
			private TextView tvDeleteAll;
		}
	}
	
	public SelectHistoryAddressController.ISelectHistoryAddressController mListener 
	= new SelectHistoryAddressController.ISelectHistoryAddressController() {
		

		@Override
		public void onGetActAddress() {
			// Reads the address name and coordinates left in ObservableManager under the createAct
			// keys and builds a history-type row from them. On success it re-publishes the values
			// and closes the page.
			SelectHisData data = null;
			
			int type = 1;
			double latitude = 0;
			double longitude = 0;
			
			String logitude = "";
			String latitude1 = "";
			// A missing name, or a missing or empty coordinate string, leaves data null. A
			// non-string value or an unparsable number throws, is caught and also leaves data
			// null. Example: a createActLogitude of "abc" makes Double.valueOf throw, so nothing
			// is published and the page stays open.
			try {
				Object obj = ObservableManager.i().getValueByKey("createActKtvName");
				if (obj != null) {
					String cs = (String)obj;
					LOGD(TAG + "选择的活动地址为：" + cs);
					
					Object objLogitude = ObservableManager.i().getValueByKey("createActLogitude");
					Object objLatitude = ObservableManager.i().getValueByKey("createActLatitude");
					
					if (objLogitude != null && objLatitude != null) {
						logitude = (String)objLogitude;
						latitude1 = (String)objLatitude;
						
						if (TextUtils.isEmpty(logitude) == false && TextUtils.isEmpty(latitude1) == false) {
							longitude = Double.valueOf(logitude);
							latitude = Double.valueOf(latitude1);
							data = new SelectHisData(type, cs, latitude, longitude);
						}
					}
				}
				
			} catch (Exception e) {
				data = null;
				LOGD(MyBaseLog.Source.Position1() + "e = " + e.toString());
			}
			
			// 清除数据
			ObservableManager.i().removeValue("createActKtvName");
			ObservableManager.i().removeValue("createActKtvId");
			ObservableManager.i().removeValue("createActLogitude");
			ObservableManager.i().removeValue("createActLatitude");
			
			if (data != null) {
				// The re-added values come from the parsed doubles, so a stored "113.50" comes
				// back as "113.5".
				ObservableManager.i().addValue("createActLogitude", "" + data.getLongitude());
				ObservableManager.i().addValue("createActLatitude", "" + data.getLatitude());
				ObservableManager.i().addValue("createActKtvName", "" + data.getAddress());
				ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_2);
				
				onBackPressed();

			}
		}};
		
		
		/**
		 * One list row. Its type decides how getView draws it, while click handling goes by the
		 * row's position. The clear row carries coordinates of 0.
		 */
		public static class SelectHisData {
			private int type; // 0 "我的位置",1, 中间, 2删除历史
			private String address;
			
			private double latitude;
			private double longitude;
			
			public SelectHisData() {
				
			}
			
			public SelectHisData(int type, String address, double latitude, double longitude) {
				super();
				this.type = type;
				this.address = address;
				this.latitude = latitude;
				this.longitude = longitude;
			}

			public int getType() {
				return type;
			}
			public void setType(int type) {
				this.type = type;
			}
			public String getAddress() {
				return address;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public double getLatitude() {
				return latitude;
			}
			public void setLatitude(double latitude) {
				this.latitude = latitude;
			}
			public double getLongitude() {
				return longitude;
			}
			public void setLongitude(double longitude) {
				this.longitude = longitude;
			}
			
			
		}
}
