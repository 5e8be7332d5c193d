/*
 * Sends user feedback as a GET to /feedback with contact and question URL-encoded in the query; an
 * answer whose code is not OK reaches onFailed as an FSHttpException.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import static com.milavia.tv.fsnet.rest.FSHttp.params;

/** User feedback. */
public class PU {
    private static final PU sInstance = new PU();

    public static PU instance() {
        return sInstance;
    }

    public void reportFeedback(Context context, String contact, String question, FSSubscriber<EntityBase> subscriber) {
        FSHttp.get("/feedback", params("contact", contact, "question", question), EntityBase.class, subscriber);
    }
}
