/*
 * Inflates a layout with a progress view and an error block; show switches between them by Type,
 * and the retry button calls the listener's retry.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** Covers a page while its data loads: a progress bar, or an error text with a retry button. */
public class VPlusLoadingView extends FrameLayout {
    private View mProgress;
    private View mErrorLayout;
    private TextView mErrorText;
    private ILoadingListener mLoadingListener;

    public enum Type {
        LOADING, GONE, ERROR_NO_DATA, ERROR_NO_NET
    }

    public interface ILoadingListener {
        void retry();

        void option();
    }

    public VPlusLoadingView(Context context) {
        this(context, null);
    }

    public VPlusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_loading_view, this);
        mProgress = findViewById(R.id.ui_loading_progress);
        mErrorLayout = findViewById(R.id.ui_loading_error);
        mErrorText = (TextView) findViewById(R.id.ui_loading_text);
        findViewById(R.id.ui_loading_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry taps that come before setLoadingListener are ignored.
                if (mLoadingListener != null) {
                    mLoadingListener.retry();
                }
            }
        });
    }

    public void setLoadingListener(ILoadingListener listener) {
        mLoadingListener = listener;
    }

    /** GONE hides the view; the error types show their text and the retry button. */
    public void show(Type type) {
        // Example: ERROR_NO_NET makes the view visible, hides the progress and shows the error
        // block with the no-network text; LOADING shows only the progress.
        setVisibility(type == Type.GONE ? GONE : VISIBLE);
        mProgress.setVisibility(type == Type.LOADING ? VISIBLE : GONE);
        boolean error = type == Type.ERROR_NO_DATA || type == Type.ERROR_NO_NET;
        mErrorLayout.setVisibility(error ? VISIBLE : GONE);
        // The text is set for every type and falls back to the no-data string, but it is seen only
        // while the error block is visible.
        mErrorText.setText(type == Type.ERROR_NO_NET ? R.string.ui_no_net : R.string.ui_no_data);
    }
}
