/*
 * Shows either the personal history page or the personal collection page, picked by an int "type"
 * extra, together with a player view that can float, attach or go full screen. start() launches
 * the activity with that extra and a slide animation. onCreate then reads the type, wires the
 * player into the FlyingViewScheduler, adds or reuses a tagged fragment and registers a global
 * layout listener. That listener reports view positions to the scheduler once the status bar
 * height is known, then removes itself; returning to small screen registers it again. Back presses
 * first leave full screen, then let the current fragment swallow the press.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.PersonCollectionFragment;
import com.milavia.tv.vsmart.fragment.PersonHistoryFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

/**
 * 个人历史，个人收藏页面
 */
public class PersonCollectionActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Bound by ButterKnife; its view tree observer carries the global layout listener.
     */
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    /**
     * Accepted values of the "type" extra; any other value, including the default -1, adds no
     * fragment.
     */
    private static final int PERSON_HISTORY = 1;
    private static final int PERSON_COLLECTION = 2;

    private int mType = -1;
    /**
     * Copy of mType that other classes read through getFragmentType().
     */
    private int mPageType;
    /**
     * Holds whichever page fragment was added or found by tag, including the history page.
     */
    private Fragment personCollectionFragment;

    private static final String TAG_PERSON_HISTORY = "PERSON_HISTORY";
    private static final String TAG_PERSON_COLLECTION = "PERSON_COLLECTION";

    /**
     * Passed to the scheduler; it only logs when the activity is full screen but the reported mode
     * is not FULL, and changes no state.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collection);
        // Must bind before setGlobalListener, which reads mFragmentContainer.
        ButterKnife.bind(this);
        // Must run before initView, whose switch reads mType.
        initData();
        initView();
        setPortraitMode();
        setGlobalListener();
        registerLocalBroadCastReceiver();
    }

    private void initData(){
        mType = getIntent().getIntExtra("type", -1);
        mPageType = mType;
    }

    /**
     * Needs an Activity rather than a Context so overridePendingTransition can be called; finish()
     * plays the mirrored animation.
     */
    public static void start(Activity context, int type){
        Intent intent = new Intent(context, PersonCollectionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    private void initView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);

        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);

        // The scheduler is initialised before its border offsets are set below.
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss,mNotifySurfaceViewChange);

        getFlyingViewScheduler().setTopBorderOffset((int) getResources().getDimension(R.dimen.common_title_view_height));
        int bottomBarheight = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);
        // The bottom offset is negated, so the float area stops one bottom bar height above the
        // lower edge.
        getFlyingViewScheduler().setBottomBorderOffset(-bottomBarheight);

        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (mType){
            case PERSON_HISTORY:{
                // A fragment already registered under this tag, for example one the
                // FragmentManager restored after recreation, is looked up and shown instead of
                // being added a second time, which would stack duplicates in the container.
                if (personCollectionFragment == null && fragmentManager.findFragmentByTag(TAG_PERSON_HISTORY) == null){
                    personCollectionFragment = CommonFragment.newInstance(CommonFragment.PageType.PERSON_HISTORY, null);
                    fragmentManager.beginTransaction().add(R.id.fragment_container, personCollectionFragment, TAG_PERSON_HISTORY).commitAllowingStateLoss();
                } else {
                    personCollectionFragment = fragmentManager.findFragmentByTag(TAG_PERSON_HISTORY);
                    fragmentManager.beginTransaction().show(personCollectionFragment).commitAllowingStateLoss();
                }
                break;
            }
            // Same add-or-reuse logic as the history case, under its own tag and page type.
            case PERSON_COLLECTION:{
                if (personCollectionFragment == null && fragmentManager.findFragmentByTag(TAG_PERSON_COLLECTION) == null){
                    personCollectionFragment = CommonFragment.newInstance(CommonFragment.PageType.MY_COLLECTION, null);
                    fragmentManager.beginTransaction().add(R.id.fragment_container, personCollectionFragment, TAG_PERSON_COLLECTION).commitAllowingStateLoss();
                }else {
                    personCollectionFragment = fragmentManager.findFragmentByTag(TAG_PERSON_COLLECTION);
                    fragmentManager.beginTransaction().show(personCollectionFragment).commitAllowingStateLoss();
                }
                break;
            }
        }

    }

    public int getFragmentType(){
        return mPageType;
    }

    private void setGlobalListener() {
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
    }

    @Override
    public void onGlobalLayout() {
        // A zero status bar height is taken to mean layout is not settled yet, so the listener
        // stays registered and retries on every layout pass until the height is non-zero.
        if (FSScreen.getStatusBarHeight(this) != 0) {
            getFlyingViewScheduler().onViewPosChanged();
            // Before JELLY_BEAN only the older method name removeGlobalOnLayoutListener exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        // Restores the title-height top margin that setPlayerFullScreen sets to zero.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.common_title_view_height);
        // The player's last mode decides whether it goes back into its attached slot or stays
        // floating.
        if(mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachView();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Re-registers the one-shot listener so the scheduler gets fresh view positions after the
        // layout change.
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void setPlayerFullScreen() {
        // Going full screen drops the top margin and pauses the attacher before the base class
        // resizes the player.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        layoutParams.topMargin = 0;
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    public void onBackPressed() {
        // In visible full screen, back returns to portrait small screen; while the screen is
        // locked the press is swallowed.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            if (!mPlayerView.isLockedScreen()) {
                setPortraitMode();
                setPlayerSmallScreen();
            }
        } else {
            // Outside full screen, a fragment whose getCurrentState() returns true consumes the
            // press; other types fall through to the default back handling.
            switch (mType){
                case PERSON_HISTORY:{
                    if (((PersonHistoryFragment)(personCollectionFragment)).getCurrentState()){
                        //do nothing
                        return;
                    }
                    break;
                }
                case PERSON_COLLECTION:{
                    if (((PersonCollectionFragment)(personCollectionFragment)).getCurrentState()){
                        //do nothing
                        return;
                    }
                    break;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
