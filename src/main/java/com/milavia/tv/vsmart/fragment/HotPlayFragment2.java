/*
 * Plays a list of videos one after another in the page's own FSPlayView. onCreateView reads the
 * list and start index from the arguments and calls play. play shows the title and asks VMIS for
 * the play info, and the reply starts the first resolution's URL. The player calls onPlayNext when
 * a video ends, and onFullScreen and onSmallScreen to switch orientation, player height and
 * surface size. play unsubscribes the previous request before making a new one, and onDestroyView
 * unsubscribes the last request and releases the player.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.util.List;

/**
 * Plays the videos of "hot_play_relate_videos" in its own player, from "hot_play_page_number"
 * on; the next one starts when a video ends.
 */
public class HotPlayFragment2 extends Fragment implements FSPlayView.PlayerListener {
    private static final String TAG = "HotPlayFragment2";
    private FSPlayView mPlayView;
    private TextView mTitleView;
    private List<VMISVideoInfo> mVideos;
    /**
     * Index in mVideos of the video now playing; onPlayNext moves on from it.
     */
    private int mPosition;
    /**
     * Play-info request for the current video, replaced on each call to play.
     */
    private FSSubscriber<VMISPlayInfoEntity> mSubscriber;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_play, container, false);
        mPlayView = (FSPlayView) view.findViewById(R.id.hot_player_view);
        mTitleView = (TextView) view.findViewById(R.id.hot_title);
        mPlayView.setPlayerListener(this);
        mPlayView.showRelationBtn(false);
        // Unchecked cast: the argument must be a serializable list of VMISVideoInfo, and the start
        // index must lie within it, since play calls mVideos.get directly.
        mVideos = (List<VMISVideoInfo>) getArguments().getSerializable("hot_play_relate_videos");
        // Runs after mPlayView and mTitleView are bound, because play uses both.
        play(getArguments().getInt("hot_play_page_number"));
        return view;
    }

    private void play(int position) {
        mPosition = position;
        VMISVideoInfo video = mVideos.get(position);
        FSLogcat.d(TAG, "play " + position + " " + video.getMis_vid());
        mTitleView.setText(video.getTitle());
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new FSSubscriber<VMISPlayInfoEntity>() {
            @Override
            public void onSuccess(VMISPlayInfoEntity entity) {
                // Plays the URL of the first resolution the server lists.
                mPlayView.play(entity.getResolutions().get(0).getUrl());
            }

            @Override
            public void onFailed(Throwable throwable) {
                FSLogcat.e(TAG, "play info failed", throwable);
                ToastUtil.show(getActivity(), R.string.error_network);
            }
        };
        VMIS.instance().getPlayInfo(video.getMis_vid(), video.getVideo_id(), mSubscriber);
    }

    @Override
    public void onPlayNext() {
        // Worked example: with 5 videos, the end of index 3 plays index 4, and the end of index 4
        // shows the play-done state instead.
        if (mPosition + 1 < mVideos.size()) {
            play(mPosition + 1);
        } else {
            mPlayView.showPlayDone();
        }
    }

    @Override
    public void onFullScreen() {
        // Full screen means a sensor landscape orientation, a hidden title and a player that fills
        // its parent; onSmallScreen reverses each step.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mTitleView.setVisibility(View.GONE);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onSmallScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        mTitleView.setVisibility(View.VISIBLE);
        // The portrait height comes from the pages_player_height dimension.
        setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.pages_player_height));
        mPlayView.setSurfaceViewSize(BaseViewControl.ScreenMode.SMALL, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Not reached: the related videos button is hidden on this page. */
    @Override
    public void onShowRelation() {
    }

    /**
     * Changes only the height in the player's current layout params, then sets them back so the
     * layout is redone.
     */
    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
        lp.height = height;
        mPlayView.setLayoutParams(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        // Releases the player after the pending request has been unsubscribed.
        mPlayView.onDestroy();
    }
}
