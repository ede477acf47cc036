/*
 * Hosts a three-page search screen: one shared text box above a swipeable pager holding the night,
 * circle and person search fragments. Each edit to the box pushes the trimmed keyword into all
 * three pages, but the search button asks only the page at currIndex to reload. currIndex starts
 * from the launching intent, is kept current by the page listener and is read by the search
 * button. Tab taps only move the pager, and the tab highlight changes in onPageSelected. An empty
 * keyword turns the search button into a cancel that closes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 * 搜索主 Fragment
 */
public class SearchFragment extends SFragment<MixController> implements View.OnClickListener, IBackPressedListener {
    /**
     * 主视图
     */
    private View mainView = null;

    /**
     * 返回按钮
     */
    private RelativeLayout back = null;

    /**
     * 夜吧
     */
    private TextView searchnight = null;

    /**
     * 圈子
     */
    private TextView searchcircle = null;

    /**
     * ta人
     */
    private TextView searchperson = null;

    /**
     * 搜索夜吧页
     */
    private Fragment searchNightFragment = new SearchNightFragment();
    /**
     * 搜索圈子页
     */
    private Fragment searchCircleFragment = new SearchCircleFragment();
    /**
     * 搜索用户页
     */
    private Fragment searchPersonFragment = new SearchPersonFragment();
    /**
     * 一组视图的引用
     */
    private List<Fragment> views;

    /**
     * 自定义的ViewPager 实现类
     */
    private static MyMsgViewPage realtabcontent_msg = null;
    /**
     * 当前显示的page 0：夜吧 1：圈子 2：用户
     */
    private int currIndex = 0;

    /**
     * 搜索按钮
     */
    private TextView search = null;
    /**
     * 搜索文本框
     */
    private EditText search_et = null;

    /**
     * 删除按钮
     */
    private ImageView delete_iv = null;

    public SearchFragment() {
    }

    @Override
    protected MixController createController() {
        // Reads the starting page from the "currIndex" entry of the "userMapInfo" extra. A missing
        // or empty entry gives 0, and so does any exception while reading or parsing, for example
        // a value of "abc" that makes Integer.valueOf throw.
        try {
            Intent intent = getActivity().getIntent();
            if (null != intent) {
                HashMap<String, String> uMapInfo = MixHelper
                        .checkHashMap(intent.getSerializableExtra("userMapInfo"), String.class, String.class);
                String cI = uMapInfo.get("currIndex");
                if (null == cI || "".equals(cI)) {
                    currIndex = 0;
                } else {
                    currIndex = Integer.valueOf(cI);
                }
            }
        } catch (Exception e) {
            currIndex = 0;
        }
        // Built with null; nothing in this class calls the controller afterwards.
        return new MixController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.searchpage, container, false);
        initWidgets();
        return mainView;
    }

    /**
     * Must run after the layout is inflated into mainView. It wires the listeners, resets the text
     * box and then builds the pager, which reads currIndex.
     */
    private void initWidgets() {
        // 获取头部
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);

        // 获取三个按钮
        searchnight = (TextView) mainView.findViewById(R.id.searchnight);
        searchcircle = (TextView) mainView.findViewById(R.id.searchcircle);
        searchperson = (TextView) mainView.findViewById(R.id.searchperson);

        search = (TextView) mainView.findViewById(R.id.search);
        search_et = (EditText) mainView.findViewById(R.id.search_et);
        delete_iv = (ImageView) mainView.findViewById(R.id.delete_iv);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
        delete_iv.setOnClickListener(this);

        // The indices 0, 1 and 2 must match the order of the fragments added in InitViewPager.
        searchnight.setOnClickListener(new MyOnClickListener(0));
        searchcircle.setOnClickListener(new MyOnClickListener(1));
        searchperson.setOnClickListener(new MyOnClickListener(2));

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each page gets the keyword trimmed, so "  bar " is stored as "bar". For the
                // night page, resetQueryName also marks the keyword as changed, so its next
                // load-more starts again from page 1.
                String curCont = s.toString();
                // Blank or whitespace-only text, such as "  ", counts as empty: the delete icon
                // hides and the button becomes a cancel. This matches onClick, which closes the
                // screen when the trimmed keyword is empty.
                if (null != curCont && null != curCont.trim() && !"".equals(curCont.trim())) {
                    search.setText("搜索");
                    delete_iv.setVisibility(View.VISIBLE);
                } else {
                    delete_iv.setVisibility(View.GONE);
                    search.setText("取消");
                }
                // 同步三个模块的查询关键字
                if (null != searchNightFragment) {
                    ((SearchNightFragment) searchNightFragment).resetQueryName(curCont.trim());
                }
                if (null != searchCircleFragment) {
                    ((SearchCircleFragment) searchCircleFragment).resetQueryName(curCont.trim());
                }
                if (null != searchPersonFragment) {
                    ((SearchPersonFragment) searchPersonFragment).resetQueryName(curCont.trim());
                }
            }
        });

        // Setting the text runs the watcher once, so the screen starts with the cancel label, a
        // hidden delete icon and an empty keyword in every page.
        search_et.setText("");

        InitViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {

        // Kept in a static field so CanScroll can reach the pager; with more than one
        // SearchFragment, it refers to whichever one built its view last.
        realtabcontent_msg = (MyMsgViewPage) mainView.findViewById(R.id.realtabcontent_msg);
        realtabcontent_msg.setCanScroll(true);
        views = new ArrayList<Fragment>();
        views.add(searchNightFragment);
        views.add(searchCircleFragment);
        views.add(searchPersonFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment. The
        // list order fixes pages 0, 1 and 2 as night, circle and person, matching currIndex and
        // the tab indices.
        realtabcontent_msg.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), views));
        realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on currIndex as set so far, 0 unless the intent supplied another value.
        realtabcontent_msg.setCurrentItem(currIndex);
    }

    /**
     * Lets other classes turn swiping on or off. It is only usable after InitViewPager has stored
     * the pager; before that, the field is null.
     */
    public static void CanScroll(boolean flag) {
        realtabcontent_msg.setCanScroll(flag);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps currIndex in step with the visible page, which the search button relies on.
            // The selected tab gets the accent background and main-background text colour; the
            // other two get the title colour with white text.
            currIndex = arg0;
            // 动态设置 切换效果
            if (currIndex == 0) {
                searchnight.setBackgroundResource(R.color.color_ffebae23);
                searchnight.setTextColor(getResources().getColor(R.color.color_main_bg));
                searchcircle.setBackgroundResource(R.color.color_comment_title);
                searchcircle.setTextColor(getResources().getColor(R.color.color_text_white));
                searchperson.setBackgroundResource(R.color.color_comment_title);
                searchperson.setTextColor(getResources().getColor(R.color.color_text_white));
            } else if (currIndex == 1) {
                searchnight.setBackgroundResource(R.color.color_comment_title);
                searchnight.setTextColor(getResources().getColor(R.color.color_text_white));
                searchcircle.setBackgroundResource(R.color.color_ffebae23);
                searchcircle.setTextColor(getResources().getColor(R.color.color_main_bg));
                searchperson.setBackgroundResource(R.color.color_comment_title);
                searchperson.setTextColor(getResources().getColor(R.color.color_text_white));
            } else if (currIndex == 2) {
                searchnight.setBackgroundResource(R.color.color_comment_title);
                searchnight.setTextColor(getResources().getColor(R.color.color_text_white));
                searchcircle.setBackgroundResource(R.color.color_comment_title);
                searchcircle.setTextColor(getResources().getColor(R.color.color_text_white));
                searchperson.setBackgroundResource(R.color.color_ffebae23);
                searchperson.setTextColor(getResources().getColor(R.color.color_main_bg));
            }
        }

    }

    /**
     * 头部三个按钮绑定监听器 对应页面切换
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Only moves the pager; the highlight and currIndex follow through onPageSelected.
            realtabcontent_msg.setCurrentItem(index);
        }
    }

    /**
     * Serves a fixed list of fragments. Only the two-argument constructor sets the list, which
     * getItem and getCount both read.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = null;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;
            case R.id.search:
                String queryName = search_et.getText().toString().trim();
                // An empty keyword makes the button act as a cancel and close the screen, as its
                // label says.
                if (null == queryName || "".equals(queryName)) {
                    onBackPressed();
                    return;
                }
                // Only the visible page reloads, and the other pages keep their new keyword until
                // they are refreshed. Any index other than 0 or 1 goes to the person page.
                if (currIndex == 0) {
                    ((SearchNightFragment) searchNightFragment).refreshNight();
                } else if (currIndex == 1) {
                    ((SearchCircleFragment) searchCircleFragment).refreshCircle();
                } else {
                    ((SearchPersonFragment) searchPersonFragment).refreshUser();
                }
                break;
            case R.id.delete_iv:
                // Clearing the box fires the watcher, which empties every page's keyword and
                // restores the cancel label.
                search_et.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Shared by the back button and an empty search; closing the hosting activity is left to
        // ContainerHelper.
        ContainerHelper.finishActivity(getActivity(), true);
    }

}
