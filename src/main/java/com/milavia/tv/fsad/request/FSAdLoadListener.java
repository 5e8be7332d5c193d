package com.milavia.tv.fsad.request;

import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;

/** Outcome of an ad request, on the main thread: onShow, onDeliver, onComplete, or onError. */
public interface FSAdLoadListener {
    void onShow();

    /** reason 1: the spot has no ads, 2: any other failure. */
    void onError(int state, int reason);

    void onDeliver(List<FSAdEntity.AD> ads);

    void onComplete();
}
