/*
 * Edits user-search filters (age range, distance, sex and a four-way "other" choice), starting
 * from the values saved in PrefManager. Confirming puts the values into searchData and broadcasts
 * them with the action "com.SearchUserFragment", then leaves through onBackPressed. onBackPressed
 * saves the current choices back to PrefManager and finishes the activity, so every exit path
 * stores them. The search icon opens SearchFragment and then also leaves through onBackPressed.
 * initView must run before setData, because setData uses the age bar created in initSeekBar and
 * relies on the listeners already being attached.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SearchUserController;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.RangeSeekBar;

public class SearchUserFragment extends SFragment<SearchUserController> implements IBackPressedListener,
        View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    
    private View mView = null;
    private TextView tv_age_left = null;
    private TextView tv_age_right = null;
    private RelativeLayout rl_back = null;
    private RelativeLayout rl_sure = null;
    private RadioGroup rg_time = null;
    private TextView tv_distance = null;
    private SeekBar sb_distance = null;
    private RadioGroup rg_other = null;
    private RelativeLayout rl_search_icon = null;
    private CheckBox cb_male = null;
    private CheckBox cb_female = null;
    private RadioButton rb_other_1 = null;
    private RadioButton rb_other_2 = null;
    private RadioButton rb_other_3 = null;
    private RadioButton rb_other_4 = null;
    
    /**
     * Sent as a single Serializable extra under "searchData", with the keys time, other, distance,
     * minAge, maxAge and sex.
     */
    private HashMap<String, Object> searchData = new HashMap<>();
    
    private RangeSeekBar<Integer> seekbar_age = null;//年龄Seekbar
    private int time = 0;
    /**
     * These initializers read PrefManager when the fragment object is created, not when its view
     * is built.
     */
    private int other = PrefManager.instance().getSearchUserOther();
    private int distance = PrefManager.instance().getSearchUserDistance();
    private int minAge = PrefManager.instance().getSearchUserMinAge();
    private int maxAge = PrefManager.instance().getSearchUserMaxAge();
    /**
     * 0/1 flags that follow the two checkboxes through onCheckedChanged; setData's setChecked
     * calls fill them in when a box changes state.
     */
    private int male = 0;
    private int female = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_user, container, false);
        initView();
        setData();
        return mView;
    }
    
    private void initView(){
        tv_age_left = (TextView) mView.findViewById(R.id.tv_age_left);
        tv_age_right = (TextView) mView.findViewById(R.id.tv_age_right);
        rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);
        rl_sure = (RelativeLayout) mView.findViewById(R.id.rl_sure);
        rg_time = (RadioGroup) mView.findViewById(R.id.rg_time);
        tv_distance = (TextView) mView.findViewById(R.id.tv_distance);
        sb_distance = (SeekBar) mView.findViewById(R.id.sb_distance);
        rg_other = (RadioGroup) mView.findViewById(R.id.rg_other);
        rl_search_icon = (RelativeLayout) mView.findViewById(R.id.rl_search_icon);
        cb_male = (CheckBox) mView.findViewById(R.id.cb_male);
        cb_female = (CheckBox) mView.findViewById(R.id.cb_female);
        
        rb_other_1 = (RadioButton) mView.findViewById(R.id.rb_other_1);
        rb_other_2 = (RadioButton) mView.findViewById(R.id.rb_other_2);
        rb_other_3 = (RadioButton) mView.findViewById(R.id.rb_other_3);
        rb_other_4 = (RadioButton) mView.findViewById(R.id.rb_other_4);
        
        rl_back.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
        rl_search_icon.setOnClickListener(this);
        cb_male.setOnCheckedChangeListener(this);
        cb_female.setOnCheckedChangeListener(this);
        
        initSeekBar();
        initRadioGroup();
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            onBackPressed();
            break;
        case R.id.rl_sure:
            searchData.put("time", time);
            searchData.put("other", other);
            searchData.put("distance", distance);
            searchData.put("minAge", minAge);
            searchData.put("maxAge", maxAge);
            // Sex is encoded as in getSex: 1 male only, 2 female only, 0 both.
            searchData.put("sex", getSex());
            Intent intent=new Intent("com.SearchUserFragment");
            intent.putExtra("searchData", searchData);
            getActivity().sendBroadcast(intent);
            
            onBackPressed();
            break;
        case R.id.rl_search_icon:
            searchData.put("distance", -1);
            HashMap<String, String> userMapInfo = new HashMap<>();
            userMapInfo.put("currIndex", "2");
            ContainerHelper.launchFragmentToPut(getActivity(), null,
                    SearchFragment.class, "userMapInfo", userMapInfo);
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    private void setData(){
        tv_age_left.setText(minAge + "");
        tv_age_right.setText(maxAge+ "");
        seekbar_age.setSelectedMinValue(minAge);
        seekbar_age.setSelectedMaxValue(maxAge);
        
        // Saved value 1 checks only male, 2 checks only female, and anything else, such as 0,
        // checks both.
        if (PrefManager.instance().getSearchUserSex() == 1) {
            cb_male.setChecked(true);  
        }else if(PrefManager.instance().getSearchUserSex() == 2){
            cb_female.setChecked(true);
        }else {
            cb_male.setChecked(true);  
            cb_female.setChecked(true);
        }
        
        // If this changes the bar's progress, the distance listener runs and updates the KM label.
        sb_distance.setProgress(distance);
        
        // Values 1 to 4 check the matching button; any other value falls back to the first button,
        // whose listener then sets other to 1.
        if (other == 1) {
            rb_other_1.setChecked(true);
        }else if (other == 2) {
            rb_other_2.setChecked(true);
        }else if (other == 3) {
            rb_other_3.setChecked(true);
        }else if (other == 4) {
            rb_other_4.setChecked(true);
        }else {
            rb_other_1.setChecked(true);
        }
    }
    
    private void initRadioGroup() {
        rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                default:
                    break;
                }
            }

        });
        rg_other.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_other_1:
                    other = 1;
                    break;
                case R.id.rb_other_2:
                    other = 2;
                    break;
                case R.id.rb_other_3:
                    other = 3;
                    break;
                case R.id.rb_other_4:
                    other = 4;
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    private void initSeekBar(){
        // The age bar is built in code with a fixed range of 0 to 100 and added to the sb_age
        // container; its listener copies both ends into the labels and into minAge and maxAge.
        seekbar_age = new RangeSeekBar<Integer>(0,100, getActivity());
        ViewGroup layout = (ViewGroup) mView.findViewById(R.id.sb_age);
        layout.addView(seekbar_age);
        
        seekbar_age.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(
                    RangeSeekBar<?> bar,Integer minValue,Integer maxValue) {
                    tv_age_left.setText(String.valueOf(minValue));
                    tv_age_right.setText(String.valueOf(maxValue));
                    minAge = minValue;
                    maxAge = maxValue;
            }
        });
        
        sb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is shown and stored as 1 KM, so the stored distance is never
                // below 1. For example, progress 0 gives "1KM" and distance 1, and progress 25
                // gives "25KM" and distance 25.
                if (progress == 0) {
                    tv_distance.setText("1KM");
                    distance = 1;
                }else {
                    tv_distance.setText(progress+"KM");
                    distance = progress;
                }
            }
        });
    }

    @Override
    protected SearchUserController createController() {
        return new SearchUserController();
    }

    @Override
    public void onBackPressed() {
        // The sex is saved through getSex, so if neither box has reported yet the previously saved
        // value is kept.
        PrefManager.instance().setSearchUserSex(getSex());
        PrefManager.instance().setSearchUserDistance(distance);
        PrefManager.instance().setSearchUserMinAge(minAge);
        PrefManager.instance().setSearchUserMaxAge(maxAge);
        PrefManager.instance().setSearchUserOther(other);
        ContainerHelper.finishActivity(getActivity(), true);
    }
    
    /**
     * Maps the flags to a code: male only gives 1, female only gives 2, and both give 0. If
     * neither flag is set, which only happens before any checkbox event, the saved preference is
     * returned.
     */
    private int getSex() {
        int sex = 0;
        if ((male == 1) && (female == 0)) {
            sex = 1;
        }else if ((male == 0) && (female == 1)) {
            sex = 2;
        }else if ((male == 1) && (female == 1)) {
            sex = 0;
        }else {
            sex = PrefManager.instance().getSearchUserSex();
        }
        return sex;
    }

    /**
     * Keeps at least one box checked. Unchecking one while the other is unchecked checks the other
     * box, which runs this listener again for that box. For example, with only female checked,
     * unchecking female leaves male=1 and female=0, so getSex returns 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_male:
            if (isChecked) {
                male = 1;
            }else {
                if ((!cb_female.isChecked())&&(!isChecked)) {
                    cb_female.setChecked(true);
                    female = 1;
                    male = 0;
                }else {
                    male = 0;
                }
            }
            break;
        case R.id.cb_female:
            
            if (isChecked) {
                female = 1;
            }else {
                if ((!cb_male.isChecked())&&(!isChecked)) {
                    cb_male.setChecked(true);
                    male = 1;
                    female = 0;
                }else {
                    female = 0;
                }
            }
            break;
        default:
            break;
        }
    }

}
