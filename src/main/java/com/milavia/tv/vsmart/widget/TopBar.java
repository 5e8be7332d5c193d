/*
 * Inflates the bar layout, takes the title from the android:text attribute of its XML tag, and
 * reports taps on the left button and the title as a Seat to one listener.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** Title bar: a back button on the left and the title (android:text) in the middle. */
public class TopBar extends RelativeLayout {
    private TextView mTitle;
    private OnClickListener mOnClickListener;

    public enum Seat {
        LEFT, CENTER, RIGHT
    }

    public interface OnClickListener {
        void onClick(Seat seat);
    }

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_top_bar, this);
        mTitle = (TextView) findViewById(R.id.ui_top_bar_title);
        // Only android:text is read; a missing attribute gives null text, and the TypedArray is
        // recycled right after, as Android requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
        findViewById(R.id.ui_top_bar_left).setOnClickListener(new SeatClick(Seat.LEFT));
        mTitle.setOnClickListener(new SeatClick(Seat.CENTER));
    }

    /**
     * This overloads View.setOnClickListener, because it takes TopBar.OnClickListener; taps on the
     * bar itself are not routed here.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    private class SeatClick implements View.OnClickListener {
        private final Seat mSeat;

        SeatClick(Seat seat) {
            mSeat = seat;
        }

        @Override
        public void onClick(View v) {
            // Only LEFT and CENTER are wired up, and taps that come before a listener is set are
            // dropped.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(mSeat);
            }
        }
    }
}
