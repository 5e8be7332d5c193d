/*
 * Builds its content in code: one centered TextView with the WLAN hint string on the ui_hint
 * background.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/** The hint bar shown while the network is gone. */
public class WlanHintLayout extends LinearLayout {

    public WlanHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(context.getResources().getColor(R.color.ui_hint));
        TextView text = new TextView(context);
        text.setText(R.string.ui_wlan_hint);
        text.setTextColor(context.getResources().getColor(R.color.dialog_text));
        // 16 is in pixels, so this vertical padding does not scale with screen density.
        text.setPadding(0, 16, 0, 16);
        addView(text);
    }
}
