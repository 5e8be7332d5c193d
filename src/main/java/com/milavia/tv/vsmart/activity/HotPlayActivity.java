/*
 * Shows a short-video player fragment for a chosen video and its related list, and passes the
 * launch extras to that fragment. On creation it posts a stop_item_play event on the default
 * EventBus and reports the page with the channel stored by the last start call. Activity results
 * are forwarded to the hosted fragment.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.HotPlayFragment2;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotPlayActivity extends BaseFragmentActivity {
    private static String mChannel; //保存用户来源频道，目前用于埋点上报
    @BindView(R.id.hot_fragment_container)
    FrameLayout mFragmentContainer;
    private final String TAG = "HotPlayActivity";
    private List<VMISVideoInfo> mVideos;

    private Fragment mHotPlayFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        Bundle b = getIntent().getExtras();

        // After recreation the fragment manager has already restored the fragment into the
        // container, so a new one is created and added only when none is found.
        mHotPlayFragment = getSupportFragmentManager().findFragmentById(R.id.hot_fragment_container);
        if (mHotPlayFragment == null) {
            mHotPlayFragment = new HotPlayFragment2();
            mHotPlayFragment.setArguments(b);



            getSupportFragmentManager().beginTransaction()
                    .add(R.id.hot_fragment_container, mHotPlayFragment)
                    .commit();
        }

        ButterKnife.bind(this);

        finishMainPlaying();
        // mChannel is static, so it holds the channel from the most recent start call and is
        // shared by all instances.
        new FSPageReporter().reportPage("smallvideo", mChannel, FSVPlusApp.mFSVPlusApp);
    }

    public static void start(Context context, VMISVideoInfo info, List<VMISVideoInfo> videos,
                             String fromChannel, int videoPosition, String pageId) {

        FSLogcat.d("PlayTimeTest", "HotPlayActivity create");
        Intent intent = new Intent(context, HotPlayActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("hot_play_enter_info", info);
        // The list is cast to Serializable, so callers must pass a serializable List
        // implementation such as ArrayList, or the cast throws.
        b.putSerializable("hot_play_relate_videos", (Serializable) videos);
        b.putString("hot_play_from_channel", fromChannel);
        b.putInt("hot_play_page_number", videoPosition);
        b.putString("hot_play_page", pageId);
        intent.putExtras(b);

        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        mChannel = fromChannel;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 终止主线程video
    public void finishMainPlaying() {
        // Uses the same stop_item_play event type that DownloadActivity sends by local broadcast,
        // delivered here as a FinishPlayEvent on the default EventBus.
        MediaBaseFragmentActivity.FinishPlayEvent finishPlayEvent = new MediaBaseFragmentActivity.FinishPlayEvent();
        finishPlayEvent.eventType = "stop_item_play";
        EventBus.getDefault().post(finishPlayEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Every result is passed on to the hosted fragment, whether or not the fragment started
        // the request.
        if (mHotPlayFragment != null){
            mHotPlayFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
