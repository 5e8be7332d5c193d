/*
 * Popup for queuing downloads from the play screen. show() rebuilds a row of resolution buttons
 * and a list of video rows. One chosen resolution is shared by all video rows, and tapping a video
 * adds a task at the resolution chosen at that moment. setPlayPosition marks the playing video and
 * can run again while the popup is open.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import java.util.List;

/** 播放页的下载弹窗：选清晰度，点视频加入下载任务 */
public class DownloadPopupWindow extends PopupWindow {
    private static final String TAG = "DownloadPopupWindow";

    private Activity mActivity;
    private LinearLayout mResolutionGroup;
    private LinearLayout mVideoList;

    private List<VMISPlayInfoEntity.Resolution> mResolutions;
    /**
     * Starts as the current play resolution and changes with each resolution tap; video rows read
     * it when tapped, not when built.
     */
    private VMISPlayInfoEntity.Resolution mChosenResolution;

    public DownloadPopupWindow(Activity activity, int width, int height) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_video_download, null), width, height);
        mActivity = activity;
        // A non-null background lets outside touches dismiss the popup on older Android versions,
        // and the transparent colour keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        mResolutionGroup = (LinearLayout) getContentView().findViewById(R.id.download_resolution_group);
        mVideoList = (LinearLayout) getContentView().findViewById(R.id.download_video_list);
        getContentView().findViewById(R.id.download_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(List<VMISPlayInfoEntity.Resolution> resolutions, List<VMISVideoInfo> videos,
                     VMISPlayInfoEntity.Resolution curResolution, int playPosition) {
        mResolutions = resolutions;
        mChosenResolution = curResolution;
        int padding = (int) FSScreen.dip2px(mActivity, 8);

        // Clearing first keeps repeated show calls from stacking duplicate buttons and rows.
        mResolutionGroup.removeAllViews();
        for (final VMISPlayInfoEntity.Resolution resolution : resolutions) {
            TextView button = new TextView(mActivity);
            button.setText(resolution.getName());
            button.setPadding(padding, padding, padding, padding);
            button.setBackgroundResource(R.drawable.video_row_bg);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChosenResolution = resolution;
                    markResolution();
                }
            });
            mResolutionGroup.addView(button);
        }
        markResolution();

        mVideoList.removeAllViews();
        for (final VMISVideoInfo video : videos) {
            final TextView row = new TextView(mActivity);
            row.setText(video.getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setBackgroundResource(R.drawable.video_row_bg);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A resolution picked before tapping two videos queues both at it. Disabling
                    // the row blocks a second add in this showing; the next show rebuilds it
                    // enabled.
                    PersonDownloadCtl.getInstance().addTask(video, mChosenResolution);
                    row.setText(mActivity.getString(R.string.video_download_added, video.getTitle()));
                    row.setEnabled(false);
                    FSLogcat.d(TAG, "download " + video.getMis_vid() + " " + mChosenResolution.getCode());
                }
            });
            mVideoList.addView(row);
        }
        setPlayPosition(playPosition);
    }

    /** 标出正在播放的视频 */
    public void setPlayPosition(int playPosition) {
        for (int i = 0; i < mVideoList.getChildCount(); i++) {
            // Rows were added in video order, so index i is video i; a playPosition of -1 or past
            // the end clears every mark.
            mVideoList.getChildAt(i).setActivated(i == playPosition);
        }
    }

    private void markResolution() {
        for (int i = 0; i < mResolutionGroup.getChildCount(); i++) {
            // Child i matches resolution i by insertion order, and codes are compared rather than
            // objects, so a curResolution from another list still marks its button.
            mResolutionGroup.getChildAt(i).setActivated(mResolutions.get(i).getCode().equals(mChosenResolution.getCode()));
        }
    }
}
