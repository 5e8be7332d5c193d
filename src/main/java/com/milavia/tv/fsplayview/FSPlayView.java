/*
 * Plays one URL at a time in a VideoView and turns its buttons into PlayerListener calls, while
 * callers set the screen mode and surface size through setSurfaceViewSize. When a video ends,
 * control goes to onPlayNext, or the play-done view appears when no listener is set, and tapping
 * that view replays the last URL. The mode fields and the lock flag change only in
 * setSurfaceViewSize and setLocked, which keep the full and lock buttons' text and visibility in
 * step.
 */
package com.milavia.tv.fsplayview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;

/**
 * The player: a VideoView with a full-screen button, a lock button (full screen only), a related
 * videos button and a "play done" view. A tap on the video pauses or resumes it.
 */
public class FSPlayView extends FrameLayout {

    private static final String TAG = "FSPlayView";

    private VideoView mVideoView;
    private TextView mFullBtn;
    private TextView mLockBtn;
    private TextView mRelationBtn;
    private TextView mPlayDoneView;

    /**
     * Starts SMALL and changes only in setSurfaceViewSize; the full button reads it to choose
     * onSmallScreen or onFullScreen.
     */
    private BaseViewControl.ScreenMode mCurMode = BaseViewControl.ScreenMode.SMALL;
    /** The mode before the player last went full screen. */
    private BaseViewControl.ScreenMode mLastMode = BaseViewControl.ScreenMode.SMALL;
    /**
     * Only the lock button sets it, and leaving full screen clears it.
     */
    private boolean mIsLocked = false;
    /**
     * Set by setIsPause and cleared by play; setIsPause(false) restarts the video only while this
     * is true.
     */
    private boolean mIsPause = false;
    /**
     * The last URL given to play, which the play-done view replays; onDestroy nulls it so that
     * view then does nothing.
     */
    private String mUrl;
    private PlayerListener mPlayerListener;

    public interface PlayerListener {
        void onFullScreen();

        void onSmallScreen();

        /** The video played to its end. */
        void onPlayNext();

        void onShowRelation();
    }

    public FSPlayView(Context context) {
        this(context, null);
    }

    public FSPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.fs_play_bg);
        LayoutInflater.from(context).inflate(R.layout.fs_play_view, this);
        mVideoView = (VideoView) findViewById(R.id.fs_play_video);
        mFullBtn = (TextView) findViewById(R.id.fs_play_full);
        mLockBtn = (TextView) findViewById(R.id.fs_play_lock);
        mRelationBtn = (TextView) findViewById(R.id.fs_play_relation);
        mPlayDoneView = (TextView) findViewById(R.id.fs_play_done);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                FSLogcat.d(TAG, "completion url=" + mUrl);
                // With a listener, the end of a video hands control to onPlayNext and the
                // play-done view stays hidden.
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayNext();
                } else {
                    showPlayDone();
                }
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the current state: a playing video is paused. Otherwise
                // setIsPause(false) resumes only a video paused through setIsPause, so a tap on an
                // ended or unstarted video starts nothing.
                setIsPause(mVideoView.isPlaying());
            }
        });
        mFullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only asks the listener; the mode and the button text change only when
                // setSurfaceViewSize is called.
                if (mPlayerListener == null) {
                    return;
                }
                if (mCurMode == BaseViewControl.ScreenMode.FULL) {
                    mPlayerListener.onSmallScreen();
                } else {
                    mPlayerListener.onFullScreen();
                }
            }
        });
        mLockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(!mIsLocked);
            }
        });
        mRelationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerListener != null) {
                    mPlayerListener.onShowRelation();
                }
            }
        });
        mPlayDoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl != null) {
                    // Replays the last URL from the start through play, which hides this view
                    // again.
                    play(mUrl);
                }
            }
        });
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void play(String url) {
        FSLogcat.d(TAG, "play url=" + url);
        mUrl = url;
        // Cleared so a pause left from the previous video does not carry over.
        mIsPause = false;
        mPlayDoneView.setVisibility(View.GONE);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    public void stop() {
        mVideoView.stopPlayback();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /** true pauses the video; false resumes a video paused earlier. */
    public void setIsPause(boolean isPause) {
        // A pause asked while nothing plays (e.g. still preparing) calls no pause but still sets
        // mIsPause, so a later setIsPause(false) calls start.
        if (isPause && mVideoView.isPlaying()) {
            mVideoView.pause();
        } else if (!isPause && mIsPause) {
            mVideoView.start();
        }
        mIsPause = isPause;
    }

    public void showPlayDone() {
        mPlayDoneView.setVisibility(View.VISIBLE);
    }

    public void showRelationBtn(boolean show) {
        mRelationBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public BaseViewControl.ScreenMode getCurMode() {
        return mCurMode;
    }

    public BaseViewControl.ScreenMode getLastMode() {
        return mLastMode;
    }

    public boolean isLockedScreen() {
        return mIsLocked;
    }

    /** Sets the mode and the video surface size. */
    public void setSurfaceViewSize(BaseViewControl.ScreenMode mode, int width, int height) {
        // Only a real change updates the buttons. mLastMode is saved only on entering FULL: FLOAT
        // to FULL stores FLOAT, and FULL to SMALL keeps it FLOAT.
        if (mode != mCurMode) {
            if (mode == BaseViewControl.ScreenMode.FULL) {
                mLastMode = mCurMode;
            }
            mCurMode = mode;
            mFullBtn.setText(mode == BaseViewControl.ScreenMode.FULL ? R.string.fs_play_small : R.string.fs_play_full);
            mLockBtn.setVisibility(mode == BaseViewControl.ScreenMode.FULL ? View.VISIBLE : View.GONE);
            // Leaving full screen always unlocks, which also shows the full button again, since
            // the lock button is hidden outside FULL.
            if (mode != BaseViewControl.ScreenMode.FULL) {
                setLocked(false);
            }
        }
        // Only a changed size asks for a layout, so placing the player from a layout callback ends.
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            mVideoView.setLayoutParams(lp);
        }
    }

    private void setLocked(boolean locked) {
        mIsLocked = locked;
        mLockBtn.setText(locked ? R.string.fs_play_unlock : R.string.fs_play_lock);
        // A locked screen has no way out of full screen.
        mFullBtn.setVisibility(locked ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike stop, it also hides the play-done view and forgets the URL, so a later tap on that
     * view cannot replay.
     */
    public void onDestroy() {
        mVideoView.stopPlayback();
        mPlayDoneView.setVisibility(View.GONE);
        mUrl = null;
    }
}
