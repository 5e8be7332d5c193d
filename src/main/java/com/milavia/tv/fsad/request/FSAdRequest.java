/*
 * Fetches the ads of one spot from the server path "/ad" and passes the answer to a listener. The
 * constructor only wires the listener to a subscriber. request() sends the call, and destroy()
 * unsubscribes that subscriber.
 */
package com.milavia.tv.fsad.request;

import com.funshion.share.DataUtil;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request for the ads of a spot. */
public class FSAdRequest {
    /** The state onError reports: the request failed. */
    public static final int STATE_REQUEST = 1;
    private final FSAdSpot mSpot;
    private final Map<String, String> mParams;
    private final FSSubscriber<FSAdEntity> mSubscriber;

    public FSAdRequest(FSAdSpot spot, final FSAdLoadListener listener, Map<String, String> params) {
        mSpot = spot;
        mParams = params;
        mSubscriber = new FSSubscriber<FSAdEntity>() {
            @Override
            public void onSuccess(FSAdEntity entity) {
                // On success the listener hears onShow, then onDeliver with the entity's ads, then
                // onComplete, always in that order.
                listener.onShow();
                listener.onDeliver(entity.getAds());
                listener.onComplete();
            }

            @Override
            public void onFailed(Throwable e) {
                // The reason is 1 when the server answered code "404" and 2 for any other failure.
                listener.onError(STATE_REQUEST, DataUtil.getErrorCode(e));
            }
        };
    }

    public void request() {
        Map<String, String> params = new LinkedHashMap<>();
        // The spot goes in first, so a caller param named "spot" replaces its value through putAll
        // while keeping the first position.
        params.put("spot", mSpot.name());
        if (mParams != null) {
            params.putAll(mParams);
        }
        FSHttp.get("/ad", params, FSAdEntity.class, mSubscriber);
    }

    /** No callback arrives after this. */
    public void destroy() {
        mSubscriber.unsubscribe();
    }
}
