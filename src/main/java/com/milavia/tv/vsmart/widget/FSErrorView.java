/*
 * Inflates the error layout into itself and forwards taps on its retry button to the one listener
 * set with setOnRetryClick.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.tv.vsmart.R;

/** A page that could not be loaded, with a retry button. */
public class FSErrorView extends FrameLayout {
    private OnRetryClick mOnRetryClick;

    public interface OnRetryClick {
        void retry(FSErrorView v);
    }

    public FSErrorView(Context context) {
        this(context, null);
    }

    public FSErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_error_view, this);
        findViewById(R.id.ui_error_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set are ignored; passing the view itself
                // lets one listener tell several error views apart.
                if (mOnRetryClick != null) {
                    mOnRetryClick.retry(FSErrorView.this);
                }
            }
        });
    }

    public void setOnRetryClick(OnRetryClick onRetryClick) {
        mOnRetryClick = onRetryClick;
    }
}
