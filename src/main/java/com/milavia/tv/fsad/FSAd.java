/*
 * Hands out ad requests from one shared instance made when the class loads. newRequest only builds
 * an FSAdRequest, which sends nothing until its request() is called.
 */
package com.milavia.tv.fsad;

import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadListener;
import com.milavia.tv.fsad.request.FSAdRequest;

import java.util.Map;

/** Entry of the ad client: makes requests for ad spots. */
public class FSAd {
    private static final FSAd sInstance = new FSAd();

    public static FSAd getInstance() {
        return sInstance;
    }

    public FSAdRequest newRequest(FSAdSpot spot, FSAdLoadListener listener, Map<String, String> params) {
        return new FSAdRequest(spot, listener, params);
    }
}
