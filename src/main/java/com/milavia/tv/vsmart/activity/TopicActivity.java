/*
 * Topic list screen with an embedded player. The static start methods build the intent, record a
 * source label in mFr and set a flag that makes onCreate return result 1. onCreate chooses a list
 * fragment from the page_type extra, sets up the player and flying-view scheduler, locks portrait
 * and broadcasts a stop-playback request. Leaving full screen moves the player into an inline or
 * floating view and re-adds a one-shot layout listener.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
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
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.TopicCommonListFragment;
import com.milavia.tv.vsmart.fragment.TopicListFragment;
import com.milavia.tv.vsmart.fragment.TopicNewsListFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	public static final String TAG = "TopicActivity";
	/**
	 * Label from the latest start call, shared by all instances; a fragment type without a case
	 * keeps the previous label.
	 */
	public static String mFr = "";
	/**
	 * Set true by both start overloads on each path and not cleared in this class; onCreate reads
	 * it.
	 */
	private static boolean mFromPlayActivity = false;
	@BindView(R.id.fragment_container)
	FrameLayout mFragmentContainer;


	/**
	 * page_type is NEWS_TOPIC_LIST for that fragment type and TOPIC_LIST otherwise, so this
	 * overload never opens the TOPIC_COMMON fragment. A non-Activity context gets
	 * FLAG_ACTIVITY_NEW_TASK, which Android requires there. Only PLAY from an Activity uses
	 * startActivityForResult with request code 1.
	 */
	public static void start(VMISVideoInfo info, Context context, CommonFragment.FragmentType fragmentType) {
        Intent intent = new Intent(context, TopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("video_entity", info);
		if(fragmentType == CommonFragment.FragmentType.NEWS_TOPIC_LIST){
			bundle.putSerializable("page_type", CommonFragment.PageType.NEWS_TOPIC_LIST);
		}else {
			bundle.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
		}
		intent.putExtras(bundle);
			if (!Activity.class.isInstance(context)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		if(fragmentType.equals(CommonFragment.FragmentType.PLAY)&&Activity.class.isInstance(context)){
			mFromPlayActivity = true;
			((Activity)context).startActivityForResult(intent,1);
		}else {
			mFromPlayActivity = true;
			context.startActivity(intent);
		}
		switch (fragmentType){
			case COLLECTION:
				mFr = "collection";
				break;
			case HISTORY:
				mFr = "history";
				break;
			case THEME:
				mFr = "theme";
				break;
			case TOPIC:
				mFr = "theme";
				break;
			case SUBSCRIBE:
				mFr = "subscribe";
				break;
			case MORE:
				mFr = "more";
				break;
			case SEARCH_RESULT:
				mFr = "result";
				break;
			default:
				break;
		}
	}

	/**
	 * Same launch rules as above, but page_type comes from the caller's bundle; MORE has no case
	 * here and keeps the old mFr.
	 */
	public static void start(Bundle bundle , Context context, CommonFragment.FragmentType fragmentType) {
        Intent intent = new Intent(context, TopicActivity.class);
		if (!Activity.class.isInstance(context)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
		if(fragmentType.equals(CommonFragment.FragmentType.PLAY)&&Activity.class.isInstance(context)){
			mFromPlayActivity = true;
			((Activity)context).startActivityForResult(intent,1);
		}else {
			mFromPlayActivity = true;
			context.startActivity(intent);
		}
		switch (fragmentType){
			case COLLECTION:
				mFr = "collection";
				break;
			case HISTORY:
				mFr = "history";
				break;
			case THEME:
				mFr = "theme";
				break;
			case TOPIC:
				mFr = "theme";
				break;
			case SUBSCRIBE:
				mFr = "subscribe";
				break;
			case SEARCH_RESULT:
				mFr = "result";
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		ButterKnife.bind(this);
		Bundle args = getIntent().getExtras();
		Fragment topicListFragment;
		// Enum constants compared by identity; a missing or unknown page_type falls to
		// TopicListFragment, and the whole extras bundle becomes the fragment's arguments.
		if(args.getSerializable("page_type") == CommonFragment.PageType.TOPIC_COMMON){
			topicListFragment = new TopicCommonListFragment();
		}else if(args.getSerializable("page_type") == CommonFragment.PageType.NEWS_TOPIC_LIST){
			topicListFragment = new TopicNewsListFragment();
		}else{
			topicListFragment = new TopicListFragment();
		}
		topicListFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, topicListFragment).commitAllowingStateLoss();

		initView();
		setPortraitMode();
		registerLocalBroadCastReceiver();
			// The result reaches a caller only on the startActivityForResult path.
			if (mFromPlayActivity) {
				this.setResult(1);
		}
		finishMainPlaying(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private boolean isPhotoPagePopupShowing = false;

	public void dismissPop() {
		DismissPopEvent event = new DismissPopEvent();
		event.eventType = "dismiss";
		EventBus.getDefault().post(event);
	}
	public static class DismissPopEvent {
		private String eventType;
	}
	/**
	 * Order matters: a full-screen, unlocked player with the floating view visible first returns
	 * to portrait small mode. Otherwise an open photo popup is dismissed, and only then does the
	 * activity finish.
	 */
	@Override
	public void onBackPressed() {
		//播放器全屏、浮窗可见且未锁屏时退回竖屏小窗
		if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL&& mSlideToDismiss.getVisibility() == View.VISIBLE&&!mPlayerView.isLockedScreen()) {
			setPortraitMode();
			setPlayerSmallScreen();
			return;
		}
		if (!isPhotoPagePopupShowing) {
			finish();
		} else {
			dismissPop();
			isPhotoPagePopupShowing = false;
		}
	}

	public void setPhotoPagePopupIsShowing(boolean isShowing) {
		this.isPhotoPagePopupShowing = isShowing;
	}

	/**
	 * While the status bar height reads 0 the listener stays registered and retries on the next
	 * layout. Once it is non-zero, it notifies the scheduler and removes itself, using the
	 * pre-Jelly Bean method name on older APIs.
	 */
	@Override
	public void onGlobalLayout() {
		if (FSScreen.getStatusBarHeight(this) != 0) {
			getFlyingViewScheduler().onViewPosChanged();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener (this);
			}
		}
	}

	/**
	 * Sets isPlayerClick under this object's lock, then requests sensor portrait above Froyo,
	 * where it exists, and plain portrait before that. The request is skipped when already set,
	 * and exceptions are only printed.
	 */
	@Override
	public void setPortraitMode(){
		FSLogcat.d("zhuanping","setPortraitMode");
		synchronized (this){
			isPlayerClick = true;
		}
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			} else {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Pauses the attacher before the base switch; setPlayerSmallScreen resumes it.
	 */
	@Override
	protected void setPlayerFullScreen(){
		getFlyingViewScheduler().pauseAttacher();
		super.setPlayerFullScreen();
	}
	/**
	 * A last mode of SMALL puts the player back into the attached view and any other mode into the
	 * floating view. The full-screen flag is then cleared, the attacher resumed and the layout
	 * listener re-added.
	 */
	@Override
	protected void setPlayerSmallScreen(){
		super.setPlayerSmallScreen();
		if(mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL){
			getFlyingViewScheduler().setViewToAttachView();
		} else {
			getFlyingViewScheduler().setViewToFloatView();
		}
		mIsFullScreen = false;
		getFlyingViewScheduler().resumeAttacher();
		mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	/**
	 * Only logs when the full-screen flag is set but the reported mode is not FULL; no state
	 * changes.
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
	/**
	 * Local, in-process broadcast carrying event_name stop_item_play for receivers of that action.
	 */
	private static void finishMainPlaying(Activity activity) {
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "stop_item_play");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
	/**
	 * Must run before the scheduler is used. It sizes the player root from FSMediaScreen's width
	 * and small height, and sets a 79.5 dp top border truncated to int pixels, e.g. 159 at density
	 * 2.
	 */
	private void initView() {
		mPlayerView = (FSPlayView) findViewById(R.id.player_view);
		mPlayRootViewWidth = FSMediaScreen.mWidth;
		mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
		FSLogcat.d("MainActivity","mPlayRootViewWidth="+mPlayRootViewWidth);
		mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
		getFlyingViewScheduler().init(this,mSlideToDismiss,mPlayerView,mSlideToDismiss,mNotifySurfaceViewChange);
		getFlyingViewScheduler().setTopBorderOffset((int)FSScreen.dip2px(this,79.5f));
	}
	/**
	 * Finishes this activity when a CloseMainActivity event is delivered.
	 */
	@Subscribe
	public void dealWithActivityClose(CloseMainActivity closeMainActivity) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static class CloseMainActivity {
		public CloseMainActivity() {

		}

	}

}
