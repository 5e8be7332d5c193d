/*
 * Serves a fixed set of pages to a FragmentPagerAdapter. The fragments come from the caller's
 * list, the page count is its size, and each page title is the string at the same index in TITLES.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.milavia.tv.vsmart.R;

import java.util.List;

/** The tabs of PersonDownloadActivity: downloaded, then downloading. */
public class PersonDownloadAdapter extends FragmentPagerAdapter {
    /**
     * getPageTitle indexes this by position, so the fragment list may hold at most two fragments,
     * in the order downloaded, downloading.
     */
    private static final int[] TITLES = {R.string.pages_downloaded, R.string.pages_downloading};
    private final Context mContext;
    private final List<Fragment> mFragments;

    public PersonDownloadAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mContext = context;
        // The caller's list itself is kept, so later changes to it change what getItem and
        // getCount return.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
