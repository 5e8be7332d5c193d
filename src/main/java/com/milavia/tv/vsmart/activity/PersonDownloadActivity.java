/*
 * Shows the user's downloads in two swipeable tabs, finished downloads first and in-progress
 * downloads second, under a title bar with back and edit controls, and hosts a floating video
 * player. onCreate binds the views, builds both pages, wires the tab indicator and registers with
 * the download controller, whose onDataChanged callbacks refresh a badge showing active downloads.
 * The edit button, tab changes and the back key post a NotifyEdit event on the default EventBus,
 * which tells the pages whether edit mode is on and which tab is current. Edit mode is kept only
 * in the edit button's label text, so code compares that label with string resources to decide the
 * current mode.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.PersonDownloadAdapter;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 我的缓存Activity
 */
public class PersonDownloadActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        PersonDownloadCtl.PersonDownloadCtlObserver {

    /**
     * Largest count the badge displays; any larger count is shown as 99.
     */
    static final int MAX_NOTIFY_SIZE = 99;
    @BindView(R.id.left_img)
    ImageView mBackView;
    @BindView(R.id.title_view)
    TextView mTitle;
    @BindView(R.id.cancle_text)
    TextView mCancleText;
    @BindView(R.id.right_img)
    ImageView mDeleteView;
    @BindView(R.id.indicator)
    TabPageIndicator mPageIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.download_container)
    FrameLayout container;
    @BindView(R.id.download_notice_dote)
    TextView downloadNotice;
    /**
     * Index 0 holds the downloaded page and index 1 the downloading page; the position checks in
     * onPageSelected rely on this order.
     */
    List<Fragment> fragmentList;
    /**
     * Page currently on screen; several methods cast it to CommonFragment and read its video list
     * to decide whether the edit button appears.
     */
    Fragment mShowingFragment;

    /**
     * True while the downloaded tab is selected; it is copied into every NotifyEdit so receivers
     * know which tab the event is for.
     */
    boolean isDownloaded = true;
    PersonDownloadAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_download);
        // Views must be bound before initView, which uses them at once.
        ButterKnife.bind(this);
        initData();
        initView();
        setPortraitMode();
        setGlobalListener();
        // Paired with removeObserver in onDestroy.
        PersonDownloadCtl.getInstance().addObserver(this);
        registerLocalBroadCastReceiver();
        getFlyingViewScheduler().setAttacherMode(FlyingViewScheduler.ATTACHER_MODE_HIDE);

    }

    private void initData(){
        fragmentList = new ArrayList<>();
        fragmentList.add(CommonFragment.newInstance(CommonFragment.PageType.MY_DOWNLOADED, null));
        fragmentList.add(CommonFragment.newInstance(CommonFragment.PageType.MY_DOWNLOADING, null));
        // Matches the pager's initial item 0, so the first page counts as showing before any tab
        // change.
        mShowingFragment = fragmentList.get(0);
    }

    /**
     * Both overloads start the activity in the same way and slide it in from the right; finish
     * plays the mirrored animation.
     */
    public static void start(Activity context, String type) {
        Intent intent = new Intent(context, PersonDownloadActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public static void start(Activity context, CommonFragment.FragmentType fType) {
        Intent intent = new Intent(context, PersonDownloadActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }


    private void initView() {
        mTitle.setText(R.string.my_download);
        mDeleteView.setVisibility(View.GONE);
        mCancleText.setVisibility(View.GONE);
        mCancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyEdit notifyEdit = new PersonDownloadActivity.NotifyEdit();
                // When the label reads edit, a tap enters edit mode and shows the completion text;
                // otherwise it leaves edit mode and shows edit again. Either way one event is
                // posted that carries the current tab.
                if (mCancleText.getText().equals(getResources().getString(R.string.edit))) {
                    mCancleText.setText(getResources().getString(R.string.edit_complete));
                    notifyEdit.isDownload = isDownloaded;
                    notifyEdit.isEdit = true;
                } else {
                    mCancleText.setText(getResources().getString(R.string.edit));
                    notifyEdit.isDownload = isDownloaded;
                    notifyEdit.isEdit = false;
                }

                EventBus.getDefault().post(notifyEdit);

            }
        });
        // The scheduler receives the notifier field here, and it is already set because field
        // initializers run when the object is constructed, before onCreate.
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
        // Offsets the floating player's top border by the title bar height so it stays below the
        // title.
        getFlyingViewScheduler().setTopBorderOffset((int) getResources().getDimension(R.dimen.common_title_view_height));

        adapter = new PersonDownloadAdapter(getApplicationContext(), getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mPageIndicator.setStyle(R.style.Widget_MainTabPageIndicator_Main);
        mPageIndicator.setFilled(true);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab switch calls onDestroy on the flying view and hides its dismiss layer
                // before the page state is updated.
                getFlyingViewScheduler().getmFlyingView().onDestroy();
                getFlyingViewScheduler().getDismissProcesser().setVisibility(View.GONE);
                // Position 0 is the downloaded page; any other position is treated as the
                // downloading page, and the new page is reported as download or downloading.
                if (position == 0) {
                    mShowingFragment = fragmentList.get(0);
                    isDownloaded = true;
                    new FSPageReporter().reportPage("download", "", FSVPlusApp.mFSVPlusApp);
                } else {
                    mShowingFragment = fragmentList.get(1);
                    isDownloaded = false;
                    new FSPageReporter().reportPage("downloading", "", FSVPlusApp.mFSVPlusApp);
                }

                // The edit button appears only if the new page has items, and every tab change
                // resets the label and posts an event with isEdit false, so the pages leave edit
                // mode.
                if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
                    mCancleText.setVisibility(View.VISIBLE);
                } else {
                    mCancleText.setVisibility(View.GONE);
                }
                mCancleText.setText(getResources().getString(R.string.edit));
                NotifyEdit notifyEdit = new NotifyEdit();
                notifyEdit.isDownload = isDownloaded;
                notifyEdit.isEdit = false;
                EventBus.getDefault().post(notifyEdit);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reports the default tab once at start; later reports come from onPageSelected.
        new FSPageReporter().reportPage("download", "", FSVPlusApp.mFSVPlusApp);
    }

    private void setGlobalListener() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onGlobalLayout() {
        // The listener stays attached until a layout pass sees a nonzero status bar height and
        // then removes itself; below Jelly Bean it uses the older removeGlobalOnLayoutListener
        // name that those API levels provide.
        if (FSScreen.getStatusBarHeight(this) != 0) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        // Puts back the title-height top margin that full screen set to zero, so the player
        // container sits under the title bar again.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.common_title_view_height);
        // A player last in small mode goes back to its attached view; otherwise it becomes a
        // floating view.
        if (mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachViewCheckData();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }

        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Re-adds this activity as a layout listener, and onGlobalLayout removes it again once the
        // status bar height is known.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    protected void setPlayerFullScreen() {
        // The margin is zeroed and attaching paused before the base class switches to full screen.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        layoutParams.topMargin = 0;
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    public void onBackPressed() {

        // Back pressed in visible full screen returns to portrait small mode; if the screen is
        // locked, the key is consumed and nothing changes.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {

            if (!mPlayerView.isLockedScreen()) {
                setPortraitMode();
                setPlayerSmallScreen();
            }
        } else {
            // Otherwise back first leaves edit mode when the page has items and the label shows
            // the completion text. Only when that does not apply, including an empty page, does it
            // close the activity.
            if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0 && mCancleText.
                    getText().equals(getResources().getString(R.string.edit_complete))) {
                mCancleText.setText(getResources().getString(R.string.edit));
                NotifyEdit notifyEdit = new PersonDownloadActivity.NotifyEdit();
                notifyEdit.isDownload = isDownloaded;
                notifyEdit.isEdit = false;
                EventBus.getDefault().post(notifyEdit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PersonDownloadCtl.getInstance().removeObserver(this);
    }

    /**
     * Event posted on the default EventBus: isEdit says whether edit mode is on, isDownload
     * whether the downloaded tab is current.
     */
    public static class NotifyEdit {
        public boolean isEdit;
        public boolean isDownload;
    }

    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> downloadTasks) {
        // The badge shows the active download count, but three conditions, checked in order before
        // the count, replace it with an exclamation mark: no network, mobile network while
        // PREF_DOWNLOAD_ONLY_UNDER_WIFI is set, or 40 MB or less free space. Example: 150
        // downloads on a usable network with ample space shows 99, 7 shows 7, and 0 hides the
        // badge whatever the network state.
        int downloadSize = PersonDownloadCtl.getInstance().getDownloadingSize();
        ContainSizeManager containSizeManager = new ContainSizeManager();
        if (downloadSize != 0) {
            downloadNotice.setVisibility(View.VISIBLE);
            if (!FSDevice.Network.isAvailable(PersonDownloadActivity.this)) {
                downloadNotice.setText("!");
            } else if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) ==
                    FSDevice.Network.Type.MOBILE && FSPreference.instance()
                    .getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                downloadNotice.setText("!");
            } else if (Double.parseDouble(containSizeManager.countFreeMBSize()) <= 40) {
                downloadNotice.setText("!");
            } else if (downloadSize > MAX_NOTIFY_SIZE) {
                downloadNotice.setText("99");
            } else {
                downloadNotice.setText("" + downloadSize);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            downloadNotice.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onFailed(Throwable e) {

    }

    /**
     * Recomputes the edit button's visibility for the current page and sets the label back to
     * edit, but unlike a tab change it posts no event.
     */
    public void resetEditState() {
        if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
            mCancleText.setVisibility(View.VISIBLE);
        } else {
            mCancleText.setVisibility(View.GONE);
        }
        mCancleText.setText(getResources().getString(R.string.edit));
    }

    /**
     * Same visibility rule as resetEditState, but the label is left as it is, so an ongoing edit
     * mode keeps its completion text.
     */
    public void notifyCanEdit() {
        if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
            mCancleText.setVisibility(View.VISIBLE);
        } else {
            mCancleText.setVisibility(View.GONE);
        }
    }

    /**
     * The badge stays hidden until the next onDataChanged with a nonzero count.
     */
    public void resetDownloadNotice() {
        downloadNotice.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the pager to the downloaded tab at index 0.
     */
    public void setCurrentDownloaded() {
        mViewPager.setCurrentItem(0);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Only logs when the surface leaves full mode while the activity still flags full screen; it
     * changes no state.
     */
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            if (PersonDownloadActivity.this.mIsFullScreen && mode != BaseViewControl.ScreenMode.FULL) {
                FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" +
                        PersonDownloadActivity.this.mIsFullScreen);
            }
        }
    };
}
