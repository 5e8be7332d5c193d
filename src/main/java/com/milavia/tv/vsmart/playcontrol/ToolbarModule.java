/*
 * Keeps the play page's play count, like count and like and collect buttons in step with local
 * state. The activity sets the current video and the praise and collect states, then calls show
 * with the server counts. A button click first writes the change through FSDB, then flips the
 * in-memory flag and the button's look. setmCurVideoInfo must come before any click, since both
 * handlers pass that video to FSDB.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/** 播放页的工具栏：播放数、赞数、赞和收藏按钮（状态存在FSDB） */
public class ToolbarModule {
    private static final String TAG = "ToolbarModule";

    private Activity mActivity;
    private TextView mPlayNumView;
    private TextView mLikeNumView;
    private TextView mLikeBtn;
    private TextView mCollectBtn;

    private VMISVideoInfo mCurVideoInfo;
    private int mLikeNum;
    private boolean mPraised;
    private boolean mCollected;

    public ToolbarModule(Activity activity) {
        mActivity = activity;
        mPlayNumView = (TextView) activity.findViewById(R.id.toolbar_play_num);
        mLikeNumView = (TextView) activity.findViewById(R.id.toolbar_like_num);
        mLikeBtn = (TextView) activity.findViewById(R.id.toolbar_like_button);
        mCollectBtn = (TextView) activity.findViewById(R.id.toolbar_collect_button);

        mLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseClick();
            }
        });
        mCollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });
    }

    public void show(int playnum, int likenum) {
        // A video that is already praised gets the server count plus one, e.g. likenum 10 shows
        // 11, so setPraiseState must run before show for the user's own like to be counted.
        mLikeNum = mPraised ? likenum + 1 : likenum;
        mPlayNumView.setText(mActivity.getString(R.string.video_play_num, playnum));
        mLikeNumView.setText(String.valueOf(mLikeNum));
    }

    public void setmCurVideoInfo(VMISVideoInfo videoInfo) {
        mCurVideoInfo = videoInfo;
    }

    public void setPraiseState(boolean praised) {
        mPraised = praised;
        // The activated state and the text both follow the flag, so one call updates mPraised and
        // the button's look together.
        mLikeBtn.setActivated(praised);
        mLikeBtn.setText(praised ? R.string.video_liked : R.string.video_like);
    }

    public void setCollectState(boolean collected) {
        mCollected = collected;
        mCollectBtn.setActivated(collected);
        mCollectBtn.setText(collected ? R.string.video_collected : R.string.video_collect);
    }

    /** 赞/取消赞，赞数随之加减一 */
    public void onPraiseClick() {
        if (mPraised) {
            FSDB.instance().getPersonLikeAPI().deleteLike(mCurVideoInfo);
            // The count moves by one per click, e.g. 11 to 10 on unlike, without asking the server
            // again.
            mLikeNum--;
        } else {
            FSDB.instance().getPersonLikeAPI().addLike(mCurVideoInfo);
            mLikeNum++;
        }
        // The video object gets the new state before setPraiseState flips mPraised, which is why
        // both calls use !mPraised; the log line below therefore prints the new state.
        mCurVideoInfo.setPraised(!mPraised);
        setPraiseState(!mPraised);
        mLikeNumView.setText(String.valueOf(mLikeNum));
        FSLogcat.d(TAG, "praise " + mCurVideoInfo.getMis_vid() + " -> " + mPraised);
    }

    private void onCollectClick() {
        if (mCollected) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(mCurVideoInfo);
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(mCurVideoInfo);
        }
        setCollectState(!mCollected);
        FSLogcat.d(TAG, "collect " + mCurVideoInfo.getMis_vid() + " -> " + mCollected);
    }
}
