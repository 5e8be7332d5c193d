/*
 * Hosts a download fragment above a player view, keeps the screen in portrait, and on creation
 * sends a local broadcast asking for the item playing elsewhere to stop. The player moves between
 * full screen and a small mode through the shared flying-view scheduler. Leaving full screen
 * restores the slide view's top margin, reattaches or floats the player and registers a one-shot
 * global layout listener that reports the new view position once layout has settled. The back key
 * exits full screen before it closes the activity.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.DownLoadFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import org.greenrobot.eventbus.Subscribe;

public class DownloadActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    /**
     * Only logs a mode change that arrives while the inherited mIsFullScreen flag is still set and
     * the new mode is not FULL; it changes no state.
     */
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            if (mIsFullScreen) {
                if (mode != BaseViewControl.ScreenMode.FULL) {
                    FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
                }
            }
        }
    };


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Binding must follow setContentView so the container id can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        Bundle b = getIntent().getExtras();
        Fragment downloadFragment = new DownLoadFragment();
        downloadFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, downloadFragment)
                .commit();
        // initView hands the player and slide views to the flying-view scheduler before its top
        // border offset and under-something flag are set below.
        initView();
        setPortraitMode();
        registerLocalBroadCastReceiver();
        getFlyingViewScheduler().setTopBorderOffset(getResources().getDimensionPixelOffset(R.dimen.navigation_tab_page_indicator_bar_height));
        getFlyingViewScheduler().setViewUnderSomething(false);

        finishMainPlaying(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FSPageReporter().reportPage("free", "", FSVPlusApp.mFSVPlusApp);
    }


    @Override
    public void onBackPressed() {
        // In full screen with the slide view visible, back returns to the small portrait player
        // instead of closing; if the player reports a locked screen, the key is swallowed and
        // nothing happens.
        if(mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL&&mSlideToDismiss.getVisibility()==View.VISIBLE){
            if(!mPlayerView.isLockedScreen()) {
                setPortraitMode();
                setPlayerSmallScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGlobalLayout() {
        // A zero status bar height is taken as layout not yet settled, so the listener stays
        // registered for the next pass; once it is nonzero the position is reported and the
        // listener removes itself.
        if (FSScreen.getStatusBarHeight(this) != 0) {
            getFlyingViewScheduler().onViewPosChanged();
            // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    @Override
    public void setPortraitMode() {
        FSLogcat.d("zhuanping", "setPortraitMode");
        synchronized (this) {
            isPlayerClick = true;
        }
        try {
            // Sensor portrait exists only after Froyo; the orientation is requested only when it
            // differs from the current request, and any exception is printed and ignored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setPlayerFullScreen() {
        ((FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams()).topMargin = 0;
        // With the top margin cleared just above so the slide view reaches the top edge, the
        // scheduler stops attaching before the inherited full-screen switch runs.
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        // Restores the top margin to the tab indicator bar height, the same dimension onCreate
        // uses as the scheduler's top border offset.
        FrameLayout.LayoutParams lpSlide = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        lpSlide.topMargin = (int) getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height);
        // Returns the player to where it was before full screen: attached when the previous mode
        // was SMALL, otherwise floating.
        if(mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL){
            getFlyingViewScheduler().setViewToAttachView();
        } else{
            getFlyingViewScheduler().setViewToFloatView();
        }
        this.mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Registered again on each return to small screen so onGlobalLayout can report the moved
        // views once, after which it removes itself.
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private static void finishMainPlaying(Activity activity) {
        // The broadcast stays inside this app's process; its event_name extra is stop_item_play,
        // and receivers registered for this action decide how to act on it.
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "stop_item_play");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void initView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        // mSlideToDismiss fills two argument positions, along with the player view and the
        // surface-change callback above.
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);

    }

    /**
     * Finishes the activity whenever a CloseMainActivity event is delivered through EventBus.
     */
    @Subscribe
    public void dealWithActivityClose(CloseMainActivity closeMainActivity){
        finish();
    }
    public static class CloseMainActivity{}
}
