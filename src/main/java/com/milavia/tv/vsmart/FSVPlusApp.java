package com.milavia.tv.vsmart;

import android.app.Application;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * The application. Modules that need a context (preferences, database, network monitor, app info)
 * take it from {@link #mFSVPlusApp}.
 */
public class FSVPlusApp extends Application {
    private static final String TAG = "FSVPlusApp";
    public static FSVPlusApp mFSVPlusApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mFSVPlusApp = this;
        FSLogcat.d(TAG, "onCreate");
    }
}
