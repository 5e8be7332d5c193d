/*
 * Finds the title, description and tag views once in the constructor, so the activity's content
 * view must already be set; show then fills them for each video.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** 播放页的视频信息：标题、简介、标签 */
public class InfomationModule {
    private TextView mTitleView;
    private TextView mDescView;
    private TextView mTagView;

    public InfomationModule(Activity activity) {
        mTitleView = (TextView) activity.findViewById(R.id.info_title);
        mDescView = (TextView) activity.findViewById(R.id.info_desc);
        mTagView = (TextView) activity.findViewById(R.id.info_tag);
    }

    public void show(String title, String desc, String tag) {
        mTitleView.setText(title);
        mDescView.setText(desc);
        // A null or empty tag hides the tag view instead of leaving a blank one, and a later
        // non-empty tag makes it visible again.
        if (TextUtils.isEmpty(tag)) {
            mTagView.setVisibility(View.GONE);
        } else {
            mTagView.setText(tag);
            mTagView.setVisibility(View.VISIBLE);
        }
    }
}
