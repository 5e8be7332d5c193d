/*
 * Builds the related-video rows of the play page from the first block of a server answer. The
 * block style chooses between a vertical list with ads mixed in and a horizontal scrolling row.
 * show loads the videos, insertVideoAD and clearADList replace the ads, and clickShowMoreView
 * unfolds the list; each of them rebuilds every row through refresh. Row clicks and the activity's
 * calls to the two ToPlayPosition methods store mPlayPosition, which markPlaying turns into the
 * one activated row.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateDataEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/** 播放页的相关推荐："still"是竖排列表（收起时只显示前几条），"slide"是横排一行 */
public class VideoRelateModule {
    private static final String TAG = "VideoRelateModule";
    private static final String STILL = "still";
    private static final String SLIDE = "slide";
    private static final int STILL_FOLD_COUNT = 4;     /// 收起时still列表显示的条数

    private Activity mActivity;
    private View mRelateLayout;
    private LinearLayout mStillList;
    private View mMoreView;
    private HorizontalScrollView mSlideScroll;
    private LinearLayout mSlideList;

    private String mCurrentPlayType = "";
    private List<VMISVideoInfo> mVideos = new ArrayList<>();        /// 服务器给的视频，不含广告
    private List<FSAdVMISEntity> mAds = new ArrayList<>();          /// 插入still列表的广告
    private List<VMISVideoInfo> mShowVideos = new ArrayList<>();    /// 视频和广告，下标与activity的block一致
    private boolean mExpanded;
    /**
     * -1 marks no row; the value is compared with child indexes in markPlaying.
     */
    private int mPlayPosition = -1;

    public VideoRelateModule(Activity activity) {
        mActivity = activity;
        mRelateLayout = activity.findViewById(R.id.relate_layout);
        mStillList = (LinearLayout) activity.findViewById(R.id.relate_still_list);
        mMoreView = activity.findViewById(R.id.relate_more);
        mSlideScroll = (HorizontalScrollView) activity.findViewById(R.id.relate_slide_scroll);
        mSlideList = (LinearLayout) activity.findViewById(R.id.relate_slide_list);

        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShowMoreView();
            }
        });
    }

    public void show(VMISRelateDataEntity entity) {
        mVideos.clear();
        mAds.clear();
        mExpanded = false;
        mPlayPosition = -1;
        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            mCurrentPlayType = "";
            mRelateLayout.setVisibility(View.GONE);
        } else {
            // Only the first block is used, and ad entries inside it are dropped here, so ads come
            // only from insertVideoAD.
            VMISRelateDataEntity.Block block = entity.getData().get(0);
            mCurrentPlayType = block.getBlock_style();
            if (block.getVideos() != null) {
                for (VMISVideoInfo video : block.getVideos()) {
                    if (!(video instanceof FSAdVMISEntity)) {
                        mVideos.add(video);
                    }
                }
            }
            mRelateLayout.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    public String getmCurrentPlayType() {
        return mCurrentPlayType;
    }

    /** 广告插在still列表的 location - 1 处，每次传入的广告替换之前的 */
    public void insertVideoAD(List<FSAdVMISEntity> ads) {
        mAds.clear();
        mAds.addAll(ads);
        refresh();
    }

    public void clearADList() {
        mAds.clear();
        refresh();
    }

    public void clickShowMoreView() {
        mExpanded = true;
        refresh();
    }

    /** 当前显示的条数 */
    public int getVideosCount() {
        // Counts the rows actually built, so a folded still list gives at most four, and ad rows
        // are included.
        return SLIDE.equals(mCurrentPlayType) ? mSlideList.getChildCount() : mStillList.getChildCount();
    }

    public void slideToPlayPosition(int position) {
        mPlayPosition = position;
        markPlaying(mSlideList);
        // An out-of-range position still clears the marks but does not scroll.
        if (position >= 0 && position < mSlideList.getChildCount()) {
            mSlideScroll.scrollTo(mSlideList.getChildAt(position).getLeft(), 0);
        }
    }

    public void stillToPlayPosition(int position) {
        mPlayPosition = position;
        markPlaying(mStillList);
    }

    /** still列表中第position条在页面头部中的y（不在显示范围时为列表顶部） */
    public int getScrollLocation(int position) {
        // Starts from the row, or from the list itself when that row is not built (e.g. past the
        // fold). It then adds each view's top within its parent while walking up to the view with
        // id video_play_header, whose own top is not added.
        View view = mStillList;
        if (position >= 0 && position < mStillList.getChildCount()) {
            view = mStillList.getChildAt(position);
        }
        int y = 0;
        while (view != null && view.getId() != R.id.video_play_header) {
            y += view.getTop();
            view = (View) view.getParent();
        }
        return y;
    }

    public void onDestroy() {
        mStillList.removeAllViews();
        mSlideList.removeAllViews();
        mVideos.clear();
        mAds.clear();
        mShowVideos.clear();
        FSLogcat.d(TAG, "onDestroy");
    }

    private void refresh() {
        mShowVideos.clear();
        // Each refresh rebuilds from scratch, videos first and then the ads again, so repeated
        // calls never add an ad twice.
        mShowVideos.addAll(mVideos);
        mStillList.removeAllViews();
        mSlideList.removeAllViews();
        if (STILL.equals(mCurrentPlayType)) {
            if (mVideos.size() > 0) {
                // Ads go in only in still mode and only when there are videos. Each one, in list
                // order, goes at its location minus one, capped at the current size: with five
                // videos, location 3 lands at index 2 and location 10 is appended at index 5.
                for (FSAdVMISEntity ad : mAds) {
                    mShowVideos.add(Math.min(ad.getAd().getLocation() - 1, mShowVideos.size()), ad);
                }
            }
            // Five videos plus one ad make six entries; folded, four rows and the more view show,
            // and after clickShowMoreView all six show and the more view hides.
            int count = mExpanded ? mShowVideos.size() : Math.min(mShowVideos.size(), STILL_FOLD_COUNT);
            for (int i = 0; i < count; i++) {
                mStillList.addView(createRow(i, false));
            }
            mStillList.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(count < mShowVideos.size() ? View.VISIBLE : View.GONE);
            mSlideScroll.setVisibility(View.GONE);
            markPlaying(mStillList);
        } else {
            for (int i = 0; i < mShowVideos.size(); i++) {
                mSlideList.addView(createRow(i, true));
            }
            mStillList.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
            mSlideScroll.setVisibility(View.VISIBLE);
            markPlaying(mSlideList);
        }
        FSLogcat.d(TAG, "refresh " + mCurrentPlayType + " videos:" + mVideos.size() + " ads:" + mAds.size());
    }

    /**
     * position indexes mShowVideos, so it counts ad rows too; slide rows get a fixed 120dp width.
     */
    private TextView createRow(final int position, boolean slide) {
        final VMISVideoInfo video = mShowVideos.get(position);
        TextView row = new TextView(mActivity);
        int padding = (int) FSScreen.dip2px(mActivity, 8);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundResource(R.drawable.video_row_bg);
        if (slide) {
            row.setLayoutParams(new LinearLayout.LayoutParams((int) FSScreen.dip2px(mActivity, 120), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Ad rows only show a labelled title and take no clicks.
        if (video instanceof FSAdVMISEntity) {
            row.setText(mActivity.getString(R.string.video_relate_ad, video.getTitle()));
        } else {
            row.setText(video.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VideoPlayActivity) mActivity).setmCurVideoInfo(video, position, false);
                    // The activity, which must be a VideoPlayActivity, is told first; then this
                    // module marks the clicked row itself.
                    mPlayPosition = position;
                    markPlaying(SLIDE.equals(mCurrentPlayType) ? mSlideList : mStillList);
                }
            });
        }
        return row;
    }

    private void markPlaying(LinearLayout list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setActivated(i == mPlayPosition);
        }
    }
}
