/*
 * Fills itself with the ui_blur color at construction; the only constructor takes an attribute
 * set, so it is built from layout XML.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.tv.vsmart.R;

/** The dimmed backdrop behind the small player. */
public class FsBlurView extends View {

    public FsBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.ui_blur));
    }
}
