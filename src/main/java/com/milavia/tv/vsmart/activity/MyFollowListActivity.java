/*
 * Hosts the followed-list fragment in a container and reports a page view each time the screen
 * resumes.
 */
package com.milavia.tv.vsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.fragment.FollowMyFollowListFragment;
import com.milavia.tv.vsmart.utils.FSPageReporter;

public class MyFollowListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_list);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FollowMyFollowListFragment myFollowListFragment = new FollowMyFollowListFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, myFollowListFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports the page again.
        new FSPageReporter().reportPage("subscribed","",FSVPlusApp.mFSVPlusApp);
    }
}
