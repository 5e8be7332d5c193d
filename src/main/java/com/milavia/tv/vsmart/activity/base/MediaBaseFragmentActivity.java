/*
 * Base for pages that show a video player. onCreate registers the page with EventBus, and
 * onDestroy undoes every registration and shuts down the player. A stop request comes as a
 * FinishPlayEvent on EventBus, or as a local broadcast once registerLocalBroadCastReceiver has
 * run; both end in stopItemPlay. playData resets mPlayData, records history, and either plays a
 * local file or asks VMIS for play info and plays its first resolution. The player's listener
 * routes full screen, small screen, play-next and relation requests back into this class, and
 * subclasses place the player after setPlayerSmallScreen.
 */
package com.milavia.tv.vsmart.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.RelationPopupWindow;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/** A page with a player (mPlayerView, and mSlideToDismiss over a list); "stop_item_play" stops it. */
public class MediaBaseFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = "MediaBaseFragmentActivity";
    /**
     * Local broadcasts with this action stop playback only if their EVENT_NAME extra equals
     * EVENT_STOP_ITEM_PLAY.
     */
    public static final String ACTION_EVENT_NOTIFY = "com.milavia.tv.vsmart.event_notigy";
    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_STOP_ITEM_PLAY = "stop_item_play";

    /** The list the last video page was opened from. */
    public static CommonFragment.FragmentType mFragmentType;

    /**
     * Set by subclasses; playData, replayData, setPlayerFullScreen, playNext and the relation
     * popup use it without a null check, while stopItemPlay and onDestroy check for null.
     */
    public FSPlayView mPlayerView;
    protected int mPlayRootViewWidth;
    protected int mPlayRootViewHeight;
    protected FlyingViewSlideToDismiss mSlideToDismiss;
    /**
     * Set only by setPlayerFullScreen and cleared only by setPlayerSmallScreen; setPortraitMode
     * and onSmallScreen leave full screen only while it is true.
     */
    protected boolean mIsFullScreen = false;
    /** The last orientation change was asked by the page (not by the sensor). */
    protected boolean isPlayerClick = false;
    protected boolean mIsPlayerActivity = false;
    protected boolean mIsLian = false;
    protected boolean mIsNewIntent = false;
    protected boolean mIsTopicReturn = false;
    /**
     * State of the current playback. info is the playing video, curResolution is null until play
     * info arrives, and curPosition is -1 until a relation item is picked.
     */
    public PlayData mPlayData = new PlayData();
    protected RelationPopupWindow mRelationPopupWindow;

    /**
     * One scheduler per page, handed out through getFlyingViewScheduler.
     */
    private FlyingViewScheduler mFlyingViewScheduler = new FlyingViewScheduler();
    /**
     * Only the latest play-info request is kept; it is unsubscribed before a new request and in
     * onDestroy.
     */
    private FSSubscriber<VMISPlayInfoEntity> mPlayInfoSubscriber;
    private BroadcastReceiver mLocalReceiver;

    public static class PlayData {
        public VMISVideoInfo info;
        public List<VMISPlayInfoEntity.Resolution> resolutions;
        public VMISPlayInfoEntity.Resolution curResolution;
        public int curPosition = -1;
        public List<VMISVideoInfo> relationVideos;
    }

    /**
     * Posted on EventBus; only an eventType equal to EVENT_STOP_ITEM_PLAY has an effect here.
     */
    public static class FinishPlayEvent {
        public String eventType;
    }

    /**
     * Attached to the player on every playData and replayData, so player callbacks reach this
     * page's methods.
     */
    private FSPlayView.PlayerListener mPlayerListener = new FSPlayView.PlayerListener() {
        @Override
        public void onFullScreen() {
            setPlayerFullScreen();
        }

        @Override
        public void onSmallScreen() {
            // setPortraitMode itself leaves full screen when mIsFullScreen is set, so the check
            // below runs only if it is still true afterwards.
            setPortraitMode();
            if (mIsFullScreen) {
                setPlayerSmallScreen();
            }
        }

        @Override
        public void onPlayNext() {
            playNext();
        }

        @Override
        public void onShowRelation() {
            showRelationPopupWindow();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onFinishPlayEvent to be called; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver exists only if a subclass called registerLocalBroadCastReceiver.
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        }
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (mRelationPopupWindow != null && mRelationPopupWindow.isShowing()) {
            mRelationPopupWindow.dismiss();
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
    }

    public FlyingViewScheduler getFlyingViewScheduler() {
        return mFlyingViewScheduler;
    }

    /**
     * Subclasses that want the broadcast stop call this once; LocalBroadcastManager delivers
     * onReceive on the main thread, and onDestroy unregisters the receiver.
     */
    protected void registerLocalBroadCastReceiver() {
        mLocalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (EVENT_STOP_ITEM_PLAY.equals(intent.getStringExtra(EVENT_NAME))) {
                    stopItemPlay();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, new IntentFilter(ACTION_EVENT_NOTIFY));
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onFinishPlayEvent(FinishPlayEvent event) {
        if (EVENT_STOP_ITEM_PLAY.equals(event.eventType)) {
            stopItemPlay();
        }
    }

    // The event can come before the subclass set its player (VideoPlayActivity posts it itself).
    private void stopItemPlay() {
        FSLogcat.d(TAG, "stopItemPlay " + getClass().getSimpleName());
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.stop();
        if (mSlideToDismiss != null) {
            mSlideToDismiss.setVisibility(View.GONE);
        }
    }

    /** Asks for portrait; a full-screen player goes back to small screen. */
    public void setPortraitMode() {
        // Set before the orientation request so the flag is already true when the change arrives.
        isPlayerClick = true;
        // Only a different orientation is requested, so a page already in sensor portrait gets no
        // new request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (mIsFullScreen) {
            setPlayerSmallScreen();
        }
    }

    /** Landscape, no status bar, the player fills its parent. */
    protected void setPlayerFullScreen() {
        FSLogcat.d(TAG, "setPlayerFullScreen");
        mIsFullScreen = true;
        isPlayerClick = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mSlideToDismiss != null) {
            // In small screen the slide view is placed by translation, so both offsets are reset
            // or the full-size view would stay shifted.
            fillParent(mSlideToDismiss);
            mSlideToDismiss.setTranslationX(0);
            mSlideToDismiss.setTranslationY(0);
        }
        // Requires mPlayerView to be set; fillParent changes its existing layout params in place.
        fillParent(mPlayerView);
        mPlayerView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Leaves full screen; subclasses then place the player. */
    protected void setPlayerSmallScreen() {
        FSLogcat.d(TAG, "setPlayerSmallScreen");
        mIsFullScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void fillParent(View view) {
        // The view must already have layout params (be in a parent); setLayoutParams then asks for
        // a new layout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }

    /**
     * Without a file the video is always fetched over the network.
     */
    public void playData(VMISVideoInfo video, Drawable background) {
        playData(video, background, null);
    }

    /** Records the video in the history and plays the downloaded file, else the server's first resolution. */
    public void playData(final VMISVideoInfo video, Drawable background, String file) {
        // video must be non-null; its ids are read here and in the request.
        FSLogcat.d(TAG, "playData " + video.getMis_vid());
        mPlayerView.setPlayerListener(mPlayerListener);
        mPlayerView.stop();
        if (background != null) {
            mPlayerView.setBackground(background);
        }
        // resolutions and curResolution are cleared so replayData of this video, before play info
        // arrives, goes through playData again instead of reusing the previous video's URL.
        mPlayData.info = video;
        mPlayData.resolutions = null;
        mPlayData.curResolution = null;
        FSDB.instance().getPersonHistoryAPI().addHistory(video);
        // A local file plays at once; no request is made and resolutions stays null.
        if (file != null) {
            mPlayerView.play(file);
            return;
        }

        // Dropping the older request keeps a late answer for a previous video from starting
        // playback over this one.
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }
        mPlayInfoSubscriber = new FSSubscriber<VMISPlayInfoEntity>() {
            @Override
            public void onSuccess(VMISPlayInfoEntity entity) {
                // A null or empty list leaves curResolution null, so nothing plays and the next
                // replayData fetches again.
                if (entity.getResolutions() == null || entity.getResolutions().isEmpty()) {
                    FSLogcat.e(TAG, "no resolution for " + video.getMis_vid());
                    return;
                }
                mPlayData.resolutions = entity.getResolutions();
                // The first listed resolution is always taken; there is no user preference here.
                mPlayData.curResolution = entity.getResolutions().get(0);
                mPlayerView.play(mPlayData.curResolution.getUrl());
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "getPlayInfo " + video.getMis_vid(), e);
            }
        };
        VMIS.instance().getPlayInfo(video.getMis_vid(), video.getVideo_id(), mPlayInfoSubscriber);
    }

    /** Plays the video again with the known resolution. */
    public void replayData(VMISVideoInfo video) {
        // Identity, not equals: a different object for the same video, for example one rebuilt
        // from a list, goes through playData and a new request.
        if (video == mPlayData.info && mPlayData.curResolution != null) {
            mPlayerView.setPlayerListener(mPlayerListener);
            mPlayerView.play(mPlayData.curResolution.getUrl());
        } else {
            playData(video, null);
        }
    }

    /** The video ended. */
    protected void playNext() {
        // Overridable; here the end of a video only shows the done state.
        mPlayerView.showPlayDone();
    }

    private void showRelationPopupWindow() {
        // No popup is shown without related videos.
        final List<VMISVideoInfo> videos = mPlayData.relationVideos;
        if (videos == null || videos.isEmpty()) {
            return;
        }
        // The popup is half the player's width and its full height, placed at the player's top
        // right below.
        mRelationPopupWindow = new RelationPopupWindow(this, videos, mPlayerView.getWidth() / 2, mPlayerView.getHeight(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VMISVideoInfo video = videos.get(position);
                        // Ad entries in the list do nothing when clicked.
                        if (video instanceof FSAdVMISEntity) {
                            return;
                        }
                        // VideoPlayActivity switches videos itself; other pages record the
                        // position, mark it in the popup and play the video.
                        if (MediaBaseFragmentActivity.this instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) MediaBaseFragmentActivity.this).setmCurVideoInfo(video, position, true);
                        } else {
                            mPlayData.curPosition = position;
                            mRelationPopupWindow.setCurPosition(position);
                            playData(video, null);
                        }
                    }
                });
        // With curPosition -1 no row is marked.
        mRelationPopupWindow.setCurPosition(mPlayData.curPosition);
        mRelationPopupWindow.showAtLocation(mPlayerView, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }
}
