/*
 * Hosts two list pages in a ViewPager, with a pair of buttons acting as tabs: page 0 is
 * AttentionMyFeagment and page 1 is MyAttentionPersonFragment. A tap on either button and a swipe
 * both end in selectFragment. That method moves the pager and recolors the buttons, so the current
 * page's button is white and the other is black. The pager adapter creates each child fragment on
 * its first request and keeps it in a field. The back image closes the screen through
 * ContainerHelper.finishActivity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AttentionPersonController;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;

/**
 * 关注人
 *
 */
public class AttentionPersonFragment extends SFragment<AttentionPersonController> implements View.OnClickListener, IBackPressedListener {

    private View view;
    /**
     * Filled lazily by AttentionAdapter.getItem; it stays null until the pager first asks for page
     * 0.
     */
    private AttentionMyFeagment attentionMyFeagment;
    /**
     * Filled lazily by AttentionAdapter.getItem for page 1.
     */
    private MyAttentionPersonFragment myAttentionPersonFragment;
    private ImageView iv_back_back;
    private Button bt_attention_my, bt_my_attention;
    private ViewPager vp_attention;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attention_person, container, false);
        initView();
        return view;
    }

    /**
     * initView
     */
    private void initView() {
        iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
        bt_attention_my = (Button) view.findViewById(R.id.bt_attention_my);
        bt_my_attention = (Button) view.findViewById(R.id.bt_my_attention);
        vp_attention = (ViewPager) view.findViewById(R.id.vp_attention);

        iv_back_back.setOnClickListener(this);
        bt_attention_my.setOnClickListener(this);
        bt_my_attention.setOnClickListener(this);

        // The child fragment manager holds the two pages as fragments nested in this one, rather
        // than in the activity's manager.
        vp_attention.setAdapter(new AttentionAdapter(getChildFragmentManager()));
        vp_attention.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button colors in step with swipes. When a button tap moves the pager,
                // this fires as well and calls selectFragment again with the same position.
                // ViewPager reports a page change only when the item actually changes, so that
                // second call fires no further event.
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the starting colors for page 0. After setAdapter the pager is already on page 0, so
        // no page event results.
        selectFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_back:
                onBackPressed();
                break;

            case R.id.bt_attention_my:
                selectFragment(0);

                break;
            case R.id.bt_my_attention:
                selectFragment(1);

                break;
            default:
                break;
        }
    }


    /**
     * 切换
     *
     * @param barPosition
     */
    private void selectFragment(int barPosition) {

        // ViewPager clamps the position to 0 or 1. Any other value falls to the default case,
        // which leaves the colors as they were.
        vp_attention.setCurrentItem(barPosition, true);
        switch (barPosition) {

            case 0:
                bt_attention_my.setTextColor(this.getResources().getColor(R.color.color_text_white));
                bt_my_attention.setTextColor(this.getResources().getColor(R.color.color_text_black));
                break;
            case 1:
                bt_attention_my.setTextColor(this.getResources().getColor(R.color.color_text_black));
                bt_my_attention.setTextColor(this.getResources().getColor(R.color.color_text_white));
                break;
            default:
                break;
        }
    }


    @Override
    protected AttentionPersonController createController() {
        // Built without a listener. This fragment sends no requests of its own; its pages load
        // their own data.
        return new AttentionPersonController();
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    /**
     * A fixed two-page adapter, so getCount and the cases in getItem have to change together.
     */
    class AttentionAdapter extends FragmentPagerAdapter {

        public AttentionAdapter(FragmentManager fm) {
            super(fm);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
         */
        @Override
        public Fragment getItem(int arg0) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position, so the fields serve as a first-creation cache. Positions other than 0 and
            // 1 would return null, but getCount of 2 keeps the pager from asking for them.
            Fragment homeFragment = null;
            switch (arg0) {
                case 0:
                    if (attentionMyFeagment == null)
                        attentionMyFeagment = new AttentionMyFeagment();
                    homeFragment = attentionMyFeagment;
                    break;
                case 1:
                    if (myAttentionPersonFragment == null)
                        myAttentionPersonFragment = new MyAttentionPersonFragment();
                    homeFragment = myAttentionPersonFragment;
                    break;
                default:
                    break;
            }
            return homeFragment;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return 2;
        }

    }


}
