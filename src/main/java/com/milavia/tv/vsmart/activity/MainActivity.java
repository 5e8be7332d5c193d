/*
 * Shows the app's main menu. onCreate sets the activity_main layout and makes this activity the
 * click listener of every view listed in ENTRIES. onClick maps the clicked view's id to the screen
 * it opens. NotifyRefresh carries no data; its type alone is the message.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;

/** Main screen opened after the launch: one entry per screen that is reached from here. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every id here must exist in activity_main, because onCreate calls setOnClickListener on each
     * findViewById result without a null check.
     */
    private static final int[] ENTRIES = {R.id.main_login, R.id.main_history, R.id.main_collection,
            R.id.main_my_download, R.id.main_download, R.id.main_follow, R.id.main_interest,
            R.id.main_credit, R.id.main_setting};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_login) {
            LoginActivity.startNoResult(this);
        } else if (id == R.id.main_history) {
            // History and collection open the same activity, told apart only by the int argument,
            // 1 here and 2 below.
            PersonCollectionActivity.start(this, 1);
        } else if (id == R.id.main_collection) {
            PersonCollectionActivity.start(this, 2);
        } else if (id == R.id.main_my_download) {
            PersonDownloadActivity.start(this, "");
        } else if (id == R.id.main_download) {
            DownloadActivity.start(this);
        } else if (id == R.id.main_follow) {
            // The follow list is started with a plain explicit Intent instead of a static start
            // helper like the other entries.
            startActivity(new Intent(this, MyFollowListActivity.class));
        } else if (id == R.id.main_interest) {
            InterestActivity.start(this);
        } else if (id == R.id.main_credit) {
            CreditActivity.start(this);
        } else if (id == R.id.main_setting) {
            PersonSettingActivity.start(this);
        }
    }

    /** Posted by InterestActivity after the interests were saved. */
    public static class NotifyRefresh {
    }
}
