/*
 * setViewPager builds one clickable TextView per adapter page and registers this view as the
 * pager's page listener, so taps move the pager and page changes select the matching tab. setStyle
 * and setFilled are read only while the tabs are built, so they take effect only if called before
 * setViewPager. The tabs follow the adapter count at that moment, so a changed adapter needs
 * another setViewPager call. Page events go on to the single listener from
 * setOnPageChangeListener.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * A row of tabs, one per page title of a ViewPager; a tap shows its page and the shown page's tab
 * is selected.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mStyle;
    private boolean mFilled;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Text appearance of the tabs built by setViewPager. */
    public void setStyle(int style) {
        mStyle = style;
    }

    /** true: the tabs built by setViewPager share the whole width. */
    public void setFilled(boolean filled) {
        mFilled = filled;
    }

    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = getResources().getDimensionPixelSize(R.dimen.interest_text_magin);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            // 0 means no style was set, so the tab keeps the default TextView appearance.
            if (mStyle != 0) {
                tab.setTextAppearance(getContext(), mStyle);
            }
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setBackgroundResource(R.drawable.ui_tab_background);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Filled tabs get width 0 and weight 1, so three tabs each take a third of the row;
            // otherwise each tab is as wide as its text plus padding.
            addView(tab, mFilled ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the current page right away, because onPageSelected fires only on later page
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    /** Gets the page changes of the ViewPager given to setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is selected before forwarding, so the listener already sees the new tab
        // selected.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
