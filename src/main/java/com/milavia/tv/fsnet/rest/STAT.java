/*
 * Sends strap, event and page statistics as GETs under /stat with a null subscriber, so FSHttp
 * drops each answer and only logs a failure.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fsnet.entity.EntityBase;

import static com.milavia.tv.fsnet.rest.FSHttp.params;

/** Statistics reports, sent without waiting for the answer. */
public class STAT {
    private static final STAT sInstance = new STAT();

    public static STAT instance() {
        return sInstance;
    }

    public void reportStrap(String status, String time, String type, Context context) {
        FSHttp.get("/stat/strap", params("status", status, "time", time, "type", type), EntityBase.class, null);
    }

    public void reportEvent(String event, String value, String a, String b, String c, Context context) {
        // All five names are always sent; a null a, b or c goes out as an empty value such as
        // "a=", not omitted.
        FSHttp.get("/stat/event", params("event", event, "value", value, "a", a, "b", b, "c", c), EntityBase.class, null);
    }

    public void reportPage(String page, String channel, Context context) {
        FSHttp.get("/stat/page", params("page", page, "channel", channel), EntityBase.class, null);
    }
}
