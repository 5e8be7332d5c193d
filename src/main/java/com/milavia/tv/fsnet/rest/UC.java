package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import static com.milavia.tv.fsnet.rest.FSHttp.params;

/** User centre: login and refresh of a kept user. Answers with an error code also reach onSuccess. */
public class UC {
    private static final UC sInstance = new UC();

    public static UC instance() {
        return sInstance;
    }

    /** model is the login model's name; for a third party the password is its token. */
    public void login(String model, String id, String password, FSSubscriber<FSUserInfoEntity> subscriber) {
        FSHttp.get("/user/login", params("model", model, "id", id, "password", password), FSUserInfoEntity.class,
                subscriber, true);
    }

    public void refresh(String user_id, String token, FSSubscriber<FSUserInfoEntity> subscriber) {
        FSHttp.get("/user/refresh", params("user_id", user_id, "token", token), FSUserInfoEntity.class, subscriber, true);
    }
}
