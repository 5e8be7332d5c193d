package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import static com.milavia.tv.fsnet.rest.FSHttp.params;

/** Credit tasks and credit reports (uid and token are empty when logged out). */
public class FSCreditUtils {
    private static final FSCreditUtils sInstance = new FSCreditUtils();

    public static FSCreditUtils instance() {
        return sInstance;
    }

    public void creditTasks(Context context, String uid, String token, FSSubscriber<CreditList> subscriber) {
        FSHttp.get("/credit/tasks", params("uid", uid, "token", token), CreditList.class, subscriber);
    }

    /** Sent without waiting for the answer. */
    public void reportCredit(Context context, String type, String uid, String token) {
        FSHttp.get("/credit/report", params("type", type, "uid", uid, "token", token), EntityBase.class, null);
    }
}
