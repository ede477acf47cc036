/*
 * Hosts three find pages, NightFragment, PartyFragment and DateFragment, in a ViewPager under a
 * three-tab bar. Tab clicks and page swipes both go through changeFragment, which moves the pager,
 * recolours the tab labels, shows only the selected tab's indicator image and records the index in
 * i. The search button reads i to choose which screen to launch. The scan button opens
 * QRCodeFragment only when CustomManager.needLogin returns false. The page starts on index 1.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.ui.fragment.find.DateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SelectDateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SelectPartFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;

/**
 * 发现列表的基本fragment用于放三个发现列表
 */
public class below_findFragment extends SFragment<MainController> implements View.OnClickListener{

	private static final String TAG = "below_findFragment ";
    private View view;
    private ViewPager 		vp_find;

	private RelativeLayout   rl_scan;
	private RelativeLayout   rl_search;
	private LinearLayout	 ll_night,ll_party,ll_date;
	private TextView  		 tv_night,tv_party,tv_date;
	private ImageView        iv_night,iv_party,iv_date;
	
	private NightFragment  nightFragment;
	private PartyFragment  partyFragment;
	private DateFragment   dateFragment;
	
	/**
	 * Index of the selected page, from 0 to 2, written only by changeFragment. It starts at 1,
	 * matching the initial changeFragment(1).
	 */
	private int i=1;
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.below_findpage, container, false);
		initView();
		return view;
    }
    
    private void initView(){
    	vp_find 				= (ViewPager)view.findViewById(R.id.vp_find);

    	rl_scan               = (RelativeLayout) view.findViewById(R.id.rl_scan);
    	rl_search             = (RelativeLayout) view.findViewById(R.id.rl_search);
    	
    	ll_night              =(LinearLayout)view.findViewById(R.id.ll_night);
    	ll_party              =(LinearLayout)view.findViewById(R.id.ll_party);
    	ll_date               =(LinearLayout)view.findViewById(R.id.ll_date);
    	
    	tv_night             =(TextView)view.findViewById(R.id.tv_night);
    	tv_party             =(TextView)view.findViewById(R.id.tv_party);
    	tv_date              =(TextView)view.findViewById(R.id.tv_date);
    	
    	iv_night             =(ImageView)view.findViewById(R.id.iv_night);
    	iv_party             =(ImageView)view.findViewById(R.id.iv_party);
    	iv_date              =(ImageView)view.findViewById(R.id.iv_date);
    	
		rl_scan.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		ll_night.setOnClickListener(this);
		ll_party.setOnClickListener(this);
		ll_date .setOnClickListener(this);
		
		// With three pages, a limit of 2 keeps every page alive from any position. From page 0,
		// pages 1 and 2 are retained, and from page 1, pages 0 and 2.
		vp_find.setOffscreenPageLimit(2);
		// The child fragment manager nests the three pages inside this fragment rather than the
		// activity.
		vp_find.setAdapter(new FindAdapter(getChildFragmentManager()));
		vp_find.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Swipes route through changeFragment, so the tab styling and i follow the pager
				// as well as tab clicks.
				changeFragment(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		changeFragment(1);
    }
    
	/**
	 * getItem creates each page on first request and keeps it in the outer fields, so later
	 * requests return the same instance. Positions outside 0 to 2 would yield null, but getCount
	 * limits the pager to three.
	 */
	class FindAdapter extends FragmentPagerAdapter{

		public FindAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			
			SFragment fragment = null;
			switch (arg0) {
			case 0:
				if(nightFragment==null){
					nightFragment=new NightFragment();
				}
			    fragment = nightFragment;
				break;
			case 1:
				if(partyFragment==null){
					partyFragment=new PartyFragment();
				}
				fragment = partyFragment;
				break;
			case 2:
				if(dateFragment==null){
					dateFragment=new DateFragment();
				}
				fragment = dateFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
		
	}

	@Override
	protected MainController createController() {
		// The controller is built with a null argument.
		return new MainController(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_scan:
			if(!CustomManager.needLogin(getActivity())){
				ContainerHelper.launchFragment(getActivity(), null,QRCodeFragment.class );
			}
			break;
		case R.id.ll_night:
			changeFragment(0);
			break;
		case R.id.ll_party:
			changeFragment(1);
			break;
		case R.id.ll_date:
			changeFragment(2);
			break;
		case R.id.rl_search:
			// The target depends on the current page. Page 0 launches SearchFragment with a
			// "userMapInfo" map holding "currIndex" set to "0", page 1 launches SelectPartFragment
			// and page 2 launches SelectDateFragment.
			if(i==0){
				HashMap<String, String> userMapInfo = new HashMap<String, String>();
				userMapInfo.put("currIndex", "0");		
				ContainerHelper.launchFragmentToPut(getActivity(),null,SearchFragment.class, "userMapInfo", userMapInfo);
			}else if(i==1){
				ContainerHelper.launchFragment(getActivity(),null,SelectPartFragment.class);
			}else if(i==2){
				ContainerHelper.launchFragment(getActivity(),null,SelectDateFragment.class);
			}
			break;
		}
	}
	private void changeFragment(int view){
		// Scrolls to the page with animation, then restyles the tabs. The chosen tab's label turns
		// white and its indicator shows, while the other labels turn black and their indicators
		// are hidden. For example, changeFragment(2) whitens tv_date, shows iv_date and sets i to
		// 2, so search then opens SelectDateFragment.
		vp_find.setCurrentItem(view,true);
		switch (view) {
		case 0:
			tv_night.setTextColor(getResources().getColor(R.color.color_text_white));
			tv_party.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_date.setTextColor(getResources().getColor(R.color.color_text_black));
			iv_night.setVisibility(View.VISIBLE);
			iv_party.setVisibility(View.GONE);
			iv_date.setVisibility(View.GONE);
			// The search button is made visible on every page.
			rl_search.setVisibility(View.VISIBLE);
			
			i=0;
			break;
		case 1:
			tv_night.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_party.setTextColor(getResources().getColor(R.color.color_text_white));
			tv_date.setTextColor(getResources().getColor(R.color.color_text_black));
			iv_night.setVisibility(View.GONE);
			iv_party.setVisibility(View.VISIBLE);
			iv_date.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			i=1;
			break;
		case 2:
			tv_night.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_party.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_date.setTextColor(getResources().getColor(R.color.color_text_white));
			iv_night.setVisibility(View.GONE);
			iv_party.setVisibility(View.GONE);
			iv_date.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			i=2;
			break;
		}
	}
	
}
