package com.milavia.tv.vsmart.login;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

/** A login subscriber that also gets the server's error codes. */
public abstract class UserSubscriber<T extends EntityBase> extends FSSubscriber<T> {

    public abstract void onError(int code, String msg);
}
