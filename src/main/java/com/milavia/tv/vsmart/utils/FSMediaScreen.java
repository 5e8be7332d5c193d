package com.milavia.tv.vsmart.utils;

import android.app.Activity;

import com.milavia.tv.fscommon.util.FSScreen;

/** Size of the small (not full screen) player: the screen width at 16:9. */
public class FSMediaScreen {
    public static int mWidth;
    public static int mSmallHeight;

    public static void initScreenSize(Activity activity) {
        mWidth = FSScreen.getScreenWidth(activity);
        mSmallHeight = mWidth * 9 / 16;
    }
}
