/*
 * Hosts two pages of one user's activities in a ViewPager, with a button for each page and an add
 * control that checks with the controller before opening the create screen. createController reads
 * userSkyId from the host activity's intent, and each page fragment gets it as its "skyId"
 * argument. Swipes and button taps both go through selectFragment, which moves the pager, sets
 * activityType and highlights the matching button. When the add check succeeds, the listener opens
 * ActCreateFragment with activityType. The back arrow and system back both finish the host
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.nearby;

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
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PersonActivityController;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class PersonActivityFragment extends SFragment<PersonActivityController> implements View.OnClickListener, IBackPressedListener {

    private View view;

    private ImageView iv_back_back;
    private Button bt_person_part;
    private Button bt_person_date;
    private RelativeLayout rl_add;
    private ViewPager vp_activity;

    /**
     * Read in createController, with 1 when the extra is absent; getItem copies its value into
     * each page's arguments.
     */
    private long userSkyId;
    private PersonPartFragment personPartFragment;
    private PersonDateFragment personDateFragment;

    /**
     * 1 while the first page is selected and 2 for the second; it chooses the foundActivity
     * argument and is passed as "type" to the create screen.
     */
    private int activityType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person_activity, container, false);

        initView();

        return view;
    }

    private void initView() {

        iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
        bt_person_part = (Button) view.findViewById(R.id.bt_person_part);
        bt_person_date = (Button) view.findViewById(R.id.bt_person_date);
        rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
        vp_activity = (ViewPager) view.findViewById(R.id.vp_activity);

        iv_back_back.setOnClickListener(this);
        bt_person_part.setOnClickListener(this);
        bt_person_date.setOnClickListener(this);
        rl_add.setOnClickListener(this);

        // Uses the child fragment manager, so both pages live inside this fragment.
        vp_activity.setAdapter(new ActivityAdapter(getChildFragmentManager()));
        vp_activity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps activityType and the button colours in step with swipes. The
                // setCurrentItem call inside targets the page that is already current.
                selectFragment(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts on the first page, so activityType and the highlight are set before any tap.
        selectFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_back:
                onBackPressed();
                break;
            case R.id.rl_add:
                // Maps the page to the controller's code: first page (activityType 1) sends 0,
                // second page sends 1.
                if (activityType == 1) {
                    getController().foundActivity(0);
                } else {
                    getController().foundActivity(1);
                }
                break;
            case R.id.bt_person_part:
                selectFragment(0);
                break;
            case R.id.bt_person_date:
                selectFragment(1);
                break;
        }
    }

    private PersonActivityController.PersonActivityListener listener = new PersonActivityController.PersonActivityListener() {
        @Override
        public void onNetFailed() {
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onFoundActivity(boolean result, String msg) {
            if (result) {

                //跳转到发起活动界面
                ContainerHelper.launchFragmentToPut(getActivity(), null, ActCreateFragment.class, "type", activityType);
            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }
    };

    @Override
    protected PersonActivityController createController() {
        try {
            // If this throws, the stack trace is printed and userSkyId keeps its field default of
            // 0.
            userSkyId = getActivity().getIntent().getLongExtra("userSkyId", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new PersonActivityController(listener);
    }

    private void selectFragment(final int index) {
        // Smooth scroll to the page. When this is called from onPageSelected, the pager is already
        // on that page.
        vp_activity.setCurrentItem(index, true);

        switch (index) {
            case 0:
                activityType = 1;
                bt_person_part.setTextColor(getResources().getColor(R.color.color_ffebae23));
                bt_person_date.setTextColor(getResources().getColor(R.color.color_text_white));
                break;
            case 1:
                activityType = 2;
                bt_person_part.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_person_date.setTextColor(getResources().getColor(R.color.color_ffebae23));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    class ActivityAdapter extends FragmentPagerAdapter {

        public ActivityAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reuses one instance per page and sets fresh "skyId" arguments each time it is called.
         * getCount is 2, so only positions 0 and 1 reach this; any other position would return
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            SFragment fragment = null;
            switch (position) {
                case 0:
                    if (null == personPartFragment) {
                        personPartFragment = new PersonPartFragment();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putLong("skyId", userSkyId);
                    personPartFragment.setArguments(bundle);
                    fragment = personPartFragment;
                    break;
                case 1:
                    if (null == personDateFragment) {
                        personDateFragment = new PersonDateFragment();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("skyId", userSkyId);
                    personDateFragment.setArguments(bundle2);
                    fragment = personDateFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
