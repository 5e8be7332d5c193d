/*
 * Logs the page and channel, then hands them with the context to the STAT singleton for reporting.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.rest.STAT;

/** Reports a shown page to the statistics server. */
public class FSPageReporter {
    private static final String TAG = "FSPageReporter";

    public void reportPage(String page, String channel, Context context) {
        FSLogcat.d(TAG, "page:" + page + " channel:" + channel);
        STAT.instance().reportPage(page, channel, context);
    }
}
