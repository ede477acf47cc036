/*
 * Shows full-screen, swipeable pages for the photo paths held in the public static mPhotos list;
 * if that list is null a toast is shown and no widgets are set up. The start page comes from the
 * intent extra "position", or from the "photoData" map, which also supplies the "SelectPath" list.
 * Delete removes the current page from mPhotos, and from SelectPath when that list is non-empty,
 * then refreshes the "current / total" counters. Leaving the screen, or deleting the last photo,
 * runs onBackPressed. It broadcasts the remaining selection when anything was deleted, clears
 * mPhotos and finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PhotosController;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPhotoFragmentViewPageAdapter;
import org.quavoto.matrix.plugin.social.ui.view.MyPhotoViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class CommonWritePhotosFragment extends SFragment<PhotosController> implements View.OnClickListener ,IBackPressedListener{
    public static int screenHeight;
    public static int screenWidth;
    private View mainView = null;
    private RelativeLayout back = null,
            delete = null;
    private TextView num = null,
            count = null;
    private MyPhotoViewPage img = null;
    private ImageView delete_img = null;
    /**
     * Static list shared with other code; this fragment removes entries from it directly and sets
     * it to null on exit.
     */
    public static ArrayList<String> mPhotos = null;
    private MyPhotoFragmentViewPageAdapter myPhotoFragmentViewPageAdapter = null;
    private int position = 0;
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Becomes true after any deletion and decides whether onBackPressed sends the broadcast.
     */
    private boolean flag = false;
    private RelativeLayout rl_report;

    @Override
    protected PhotosController createController() {
        return new PhotosController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.albumpage, container, false);
        if (mPhotos == null) {
            MyToastUtils.showToast(getActivity(), "图片获取失败，请返回后重新进入");
        } else {
            initWidgets();
        }
        return mainView;
    }

    private void initWidgets() {

        Intent intent = getActivity().getIntent();
        if(intent != null){
            try {
                // Defaults to the first page when the extra is absent.
                position = (int) intent.getIntExtra("position",0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When photoData is present, its position overrides the plain extra; any exception
                // here is printed and the values set before it stay.
                HashMap<String,Object> photoData = MixHelper.checkHashMap(intent.getSerializableExtra("photoData"),String.class, Object.class);

                position = (int) photoData.get("position");

                mSelectPath = (ArrayList<String>)photoData.get("SelectPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        img = (MyPhotoViewPage) mainView.findViewById(R.id.img);
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        delete = (RelativeLayout) mainView.findViewById(R.id.delete);
        num = (TextView) mainView.findViewById(R.id.num);
        count = (TextView) mainView.findViewById(R.id.count);
        delete_img = (ImageView) mainView.findViewById(R.id.delete_img);
        rl_report = (RelativeLayout) mainView.findViewById(R.id.rl_report);
        myPhotoFragmentViewPageAdapter = new MyPhotoFragmentViewPageAdapter(getActivity(), mPhotos,this);
        img.setPageMargin((int) getResources().getDimension(R.dimen.fragment_myviewpage_space));
        img.setAdapter(myPhotoFragmentViewPageAdapter);
        img.setCurrentItem(position);
        img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based but the counter is one-based: page 0 shows "1".
                num.setText((position + 1) + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        num.setText((position + 1) + "");
        if (mPhotos != null) {
            count.setText(mPhotos.size() + "");
        }
        delete.setEnabled(true);
        delete_img.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;
            case R.id.delete:
                if (mPhotos != null) {
                    MyToastUtils.showToast(getActivity(), "照片删除成功");
                    flag = true;
                    // Both lists are cut at the same index. Example: three photos, viewing index
                    // 1; after delete two remain, the pager shows a neighbour and count reads "2".
                    mPhotos.remove(img.getCurrentItem());
                    if (mSelectPath != null && mSelectPath.size() != 0) {
                        mSelectPath.remove(img.getCurrentItem());
                    }
                    if (myPhotoFragmentViewPageAdapter != null) {
                        myPhotoFragmentViewPageAdapter.notifyDataSetChanged();
                    }
                    if (num != null) {
                        if (mPhotos.size() == 0) {
                            num.setText("0");
                        } else {
                            num.setText((img.getCurrentItem() + 1) + "");
                        }
                    }
                    if (count != null) {
                        count.setText(mPhotos.size() + "");
                    }
                    // Nothing is left to show, so the screen closes through the same path as back.
                    if (mPhotos.size() == 0) {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Tell the caller which photos remain after deletions
        if(flag){
            // The action string is the class name; the extras tell receivers a deletion happened
            // and which paths remain.
            Intent intent = new Intent("CommonWritePhotosFragment");
            intent.putExtra("flag", true);
            intent.putExtra("mSelectPath", mSelectPath);
            getActivity().sendBroadcast(intent);
        }
        // Once the list is cleared, opening this screen again without a new list shows the failure
        // toast in onCreateView.
        mPhotos = null;
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
