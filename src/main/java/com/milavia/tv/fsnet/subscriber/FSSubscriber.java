package com.milavia.tv.fsnet.subscriber;

import com.milavia.tv.fsnet.entity.EntityBase;

/** Receives one server answer on the main thread; after unsubscribe() nothing more arrives. */
public abstract class FSSubscriber<T extends EntityBase> {
    private volatile boolean mUnsubscribed;

    public abstract void onSuccess(T entity);

    public abstract void onFailed(Throwable e);

    public void unsubscribe() {
        mUnsubscribed = true;
    }

    public boolean isUnsubscribed() {
        return mUnsubscribed;
    }
}
