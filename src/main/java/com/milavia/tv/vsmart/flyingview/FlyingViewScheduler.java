package com.milavia.tv.vsmart.flyingview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;

/**
 * Places the page's player over the playing list item (attached) or in a box at the bottom right (floating).
 */
public class FlyingViewScheduler {

    private static final String TAG = "FlyingViewScheduler";
    /** An attached player whose item leaves the visible area goes to the floating box. */
    public static final int ATTACHER_MODE_FLOAT = 1;
    /** An attached player whose item leaves the visible area is stopped and hidden. */
    public static final int ATTACHER_MODE_HIDE = 2;

    private Activity mActivity;
    private View mSlideView;
    private FSPlayView mFlyingView;
    private View mDismissProcesser;
    private NotifySurfaceViewChange mNotify;
    private int mTopBorderOffset = 0;
    private int mBottomBorderOffset = 0;
    /** true: the area above the top border is covered (a title bar), so an item there is out of sight. */
    private boolean mViewUnderSomething = true;
    private int mAttacherMode = ATTACHER_MODE_FLOAT;
    private boolean mAttacherPaused = false;
    private boolean mAttached = false;
    private View mAttachView;
    private ViewGroup mAttachList;
    private VMISVideoInfo mAttachVideo;

    public interface NotifySurfaceViewChange {
        void change(BaseViewControl.ScreenMode mode);
    }

    public void init(Activity activity, View slideView, FSPlayView flyingView, View dismissProcesser,
                     NotifySurfaceViewChange notify) {
        mActivity = activity;
        mSlideView = slideView;
        mFlyingView = flyingView;
        mDismissProcesser = dismissProcesser;
        mNotify = notify;
    }

    public void setTopBorderOffset(int offset) {
        mTopBorderOffset = offset;
    }

    public void setBottomBorderOffset(int offset) {
        mBottomBorderOffset = offset;
    }

    public void setViewUnderSomething(boolean underSomething) {
        mViewUnderSomething = underSomething;
    }

    public void setAttacherMode(int mode) {
        mAttacherMode = mode;
    }

    /** While paused (full screen) the player is not moved after its item. */
    public void pauseAttacher() {
        mAttacherPaused = true;
    }

    public void resumeAttacher() {
        mAttacherPaused = false;
    }

    public FSPlayView getmFlyingView() {
        return mFlyingView;
    }

    public View getDismissProcesser() {
        return mDismissProcesser;
    }

    /** Attaches the player to the item view that shows the video. */
    public void setViewToAttachViewCheckData(View itemView, VMISVideoInfo video) {
        mAttachView = itemView;
        mAttachList = (ViewGroup) itemView.getParent();
        mAttachVideo = video;
        setViewToAttachView();
    }

    /** Attaches the player again to the remembered item if it shows the playing video, else floats. */
    public void setViewToAttachViewCheckData() {
        VMISVideoInfo playing = ((MediaBaseFragmentActivity) mActivity).mPlayData.info;
        if (mAttachVideo != null && playing != null && TextUtils.equals(mAttachVideo.getMis_vid(), playing.getMis_vid())) {
            setViewToAttachView();
        } else {
            setViewToFloatView();
        }
    }

    /** Attaches the player to the remembered item (floats when there is none). */
    public void setViewToAttachView() {
        if (mAttachView == null) {
            setViewToFloatView();
            return;
        }
        mAttached = true;
        ViewGroup parent = (ViewGroup) mSlideView.getParent();
        int[] item = itemPosition(parent);
        int width = mAttachView.getWidth();
        int height = width * 9 / 16;
        int maxTop = Math.max(mTopBorderOffset, parent.getHeight() + mBottomBorderOffset - height);
        int top = Math.max(mTopBorderOffset, Math.min(item[1], maxTop));
        moveTo(item[0], top, width, height, BaseViewControl.ScreenMode.SMALL);
    }

    public void setViewToFloatView() {
        mAttached = false;
        ViewGroup parent = (ViewGroup) mSlideView.getParent();
        int width = parent.getWidth() / 2;
        int height = width * 9 / 16;
        moveTo(parent.getWidth() - width, parent.getHeight() + mBottomBorderOffset - height, width, height,
                BaseViewControl.ScreenMode.FLOAT);
    }

    /** After a scroll or layout: the player follows its item, or the attacher mode decides when it is out of sight. */
    public void onViewPosChanged() {
        if (mAttacherPaused || mAttachView == null || mSlideView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The list reuses rows: the item is the row tagged with its video now, if one is.
        for (int i = 0; mAttachList != null && i < mAttachList.getChildCount(); i++) {
            if (mAttachList.getChildAt(i).getTag() == mAttachVideo) {
                mAttachView = mAttachList.getChildAt(i);
            }
        }
        ViewGroup parent = (ViewGroup) mSlideView.getParent();
        int[] item = itemPosition(parent);
        int top = mViewUnderSomething ? mTopBorderOffset : 0;
        boolean outOfSight = mAttachView.getTag() != mAttachVideo || !mAttachView.isAttachedToWindow()
                || item[1] + mAttachView.getHeight() <= top
                || item[1] >= parent.getHeight() + mBottomBorderOffset;
        if (!outOfSight) {
            setViewToAttachViewCheckData();
        } else if (!mAttached) {
            return;
        } else if (mAttacherMode == ATTACHER_MODE_HIDE) {
            FSLogcat.d(TAG, "item out of sight, hide");
            mAttached = false;
            mFlyingView.stop();
            mDismissProcesser.setVisibility(View.GONE);
        } else {
            FSLogcat.d(TAG, "item out of sight, float");
            setViewToFloatView();
        }
    }

    private int[] itemPosition(ViewGroup parent) {
        int[] parentLoc = new int[2];
        int[] itemLoc = new int[2];
        parent.getLocationOnScreen(parentLoc);
        mAttachView.getLocationOnScreen(itemLoc);
        return new int[]{itemLoc[0] - parentLoc[0], itemLoc[1] - parentLoc[1]};
    }

    private void moveTo(int left, int top, int width, int height, BaseViewControl.ScreenMode mode) {
        FSLogcat.d(TAG, "moveTo mode=" + mode + " " + left + "," + top + " " + width + "x" + height);
        ViewGroup parent = (ViewGroup) mSlideView.getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSlideView.getLayoutParams();
        // Only a changed size or order asks for a layout, so placing the view from a layout
        // callback ends.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            mSlideView.setLayoutParams(lp);
        }
        mSlideView.setTranslationX(left - lp.leftMargin - parent.getPaddingLeft());
        mSlideView.setTranslationY(top - lp.topMargin - parent.getPaddingTop());
        mSlideView.setVisibility(View.VISIBLE);
        if (parent.getChildAt(parent.getChildCount() - 1) != mSlideView) {
            mSlideView.bringToFront();
        }
        mFlyingView.setSurfaceViewSize(mode, width, height);
        if (mNotify != null) {
            mNotify.change(mode);
        }
    }
}
