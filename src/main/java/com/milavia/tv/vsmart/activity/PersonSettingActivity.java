/*
 * Shows the settings screen by hosting one settings fragment in the layout's fragment container;
 * it slides in from the right on start and plays the reverse animation on finish.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.ButterKnife;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.SettingsFragment;

/**
 * @Description 我的设置Activity
 */
public class PersonSettingActivity extends BaseFragmentActivity {

    private Fragment personSettingFragment;
    /**
     * Tag used to find an existing settings fragment, so that recreating the activity does not add
     * a second one.
     */
    private static final String TAG_PERSON_SETTING = "PERSON_SETTING";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collection);
        ButterKnife.bind(this);
        initView();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, PersonSettingActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }


    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a new instance the field is always null, so the tag decides: a tagged fragment
        // already in the manager, such as one restored after recreation, is looked up and shown,
        // and otherwise a new one is added. commitAllowingStateLoss does not throw if state has
        // already been saved.
        if (personSettingFragment == null && fragmentManager.findFragmentByTag(TAG_PERSON_SETTING) == null) {
            personSettingFragment = new SettingsFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, personSettingFragment, TAG_PERSON_SETTING).commitAllowingStateLoss();
        } else {

            personSettingFragment = fragmentManager.findFragmentByTag(TAG_PERSON_SETTING);

            fragmentManager.beginTransaction().show(personSettingFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

}
