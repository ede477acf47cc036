/*
 * Shows a page built from the createcircleerrorpage layout whose only action is a back button that
 * finishes the host activity. Its MainController is given a listener whose four callbacks all do
 * nothing, so controller events change nothing on this page.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;

public class CreateCircleErrorFragment extends SFragment<MainController> implements View.OnClickListener {
    private View mainView = null;
    private RelativeLayout back = null;

    /**
     * Every callback is empty; the page only needs a listener to build its controller.
     */
    public MainController.IMainControllerListener listener = new MainController.IMainControllerListener() {
        @Override
        public void onUnreadChanged() {

        }

        @Override
        public void onAppNotify(long skyId, String nickName, int type) {

        }

        @Override
        public void onGetCircleList(boolean result, String msg) {

        }

        @Override
        public void onNetFailed() {

        }
    };

    @Override
    protected MainController createController() {
        return new MainController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.createcircleerrorpage, container, false);
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        back.setOnClickListener(this);
        return mainView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                // The back button is the only way this fragment itself closes the activity.
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            default:
                break;
        }
    }
}
