/*
 * Reuses the StartSmartFragment splash and changes only the label shown.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.vsmart.R;

/** Splash of the "aphone_v_popular" app. */
public class StartPopularFragment extends StartSmartFragment {

    @Override
    protected int getLabel() {
        return R.string.pages_start_popular;
    }
}
