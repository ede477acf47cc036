/*
 * Binds a list of UserInfo records to the rows of a search-results list. getView reuses recycled
 * row views through a ViewHolder stored as the view's tag. initBody then fills the text fields,
 * requests a 300x300 avatar through the shared ImageLoader, and attaches a click handler that
 * opens PersonFragment with the row's skyId and sex. The list passed to the constructor is held by
 * reference and read on every getCount, getItem and getView call.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 
 * @Description: listview单个条目的显示及数据适配器
 */
public class MySearchPersonFragmentListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Must be non-null, since getCount and getItem call it directly; an empty list yields zero
	 * rows.
	 */
	private ArrayList<UserInfo> userList = null;

	public MySearchPersonFragmentListViewAdapter(Context context,
			ArrayList<UserInfo> userList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
		this.userList = userList;
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return userList.get(position);
	}

	public long getItemId(int position) {
		// The row index doubles as the id, so an item's id changes whenever the list order
		// changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only once per new row. A recycled convertView already
		// carries its ViewHolder in its tag, which is why setTag must run on the inflate path.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.searchpersonpage_list_item, parent, false);
			holder = new ViewHolder();
			holder.body = (LinearLayout) convertView
					.findViewById(R.id.body);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.about = (TextView) convertView.findViewById(R.id.about);
			holder.btn_love = (RelativeLayout) convertView
					.findViewById(R.id.btn_love);
			holder.btn_msg = (RelativeLayout) convertView
					.findViewById(R.id.btn_msg);
			holder.btn_hello = (RelativeLayout) convertView
					.findViewById(R.id.btn_hello);
			holder.btn_ll = (LinearLayout) convertView
					.findViewById(R.id.btn_ll);
			holder.skyid_tv = (TextView) convertView.findViewById(R.id.skyid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = userList.get(position);
		// A null entry skips binding, so a recycled row keeps whatever its holder last showed.
		if (user != null) {
			initBody(holder,user);
		}
     return convertView;

	}
    private void initBody(ViewHolder holder,UserInfo userInfo ) {
    	  holder.name.setText(userInfo.getNickName());
    	 
    	  holder.city.setText(MixHelper.cityIdToCity(mContext, userInfo.getCityId()));
    	 
    	  holder.about.setText(userInfo.getSignature());
    	 
    	  holder.age.setText(MixHelper.getAge(userInfo.getBirthday()));
    	  
    	  // Concatenating with an empty string turns the numeric skyId into text for setText.
    	  holder.skyid_tv.setText(userInfo.getSkyId()+"");
		 int sex = userInfo.getSex();
		 final long skyId = userInfo.getSkyId();
		//设置头像性别
		 String headUrl = userInfo.getHeadUrl();
		 // The width, height and mode entries go to MyPictureDetailUtils.adapterImageUrl. Its
		 // result is the image URI handed to the loader.
		 HashMap<String, String> param = new HashMap<String, String>();
		 param.put("width", "300");
		 param.put("height", "300");
		 param.put("mode", "1");

		 // Sex values 0 and 1 load with image option set 1; any other value, such as 2 or -1, uses
		 // set 2.
		 if (sex == 0 || sex == 1) {
		 ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(headUrl, param),
					holder.photo,
					CacheManager.instance().setImageOptions(1));
		 } else {
		 ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(headUrl, param),
					holder.photo,
					CacheManager.instance().setImageOptions(2));

		 }

			// A new listener replaces the previous one on each bind and captures this row's skyId
			// and sex. A recycled row therefore opens the person it now shows.
			holder.body.setOnClickListener(new View.OnClickListener() {
	    			    		
	    		@Override
	    		public void onClick(View arg0) {
    				 HashMap<String, String> userInfoMap = new HashMap<String, String>();
	    			 // Both values travel as strings under the keys skyId and sex, and
	    			 // PersonFragment receives the map under the key userInfoMap.
	    			 userInfoMap.put("skyId", skyId + "");
	    			 userInfoMap.put("sex", sex + "");
	    			//跳转至个人页
	                 ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap",userInfoMap);
	    			
	    		}
	    	});

    	// Clears any click listener on the btn_ll container, so this adapter leaves taps on it
    	// unhandled.
    	holder.btn_ll.setOnClickListener(null);
    }

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView photo;
		TextView name;
		TextView age;
		TextView city;
		TextView about;
		LinearLayout body;
		RelativeLayout btn_love;
		RelativeLayout btn_msg;
		RelativeLayout btn_hello;
		LinearLayout btn_ll;
		TextView skyid_tv;
	}
}
