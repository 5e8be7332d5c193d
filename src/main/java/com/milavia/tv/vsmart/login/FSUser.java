package com.milavia.tv.vsmart.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.rest.UC;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

/** The logged-in user: logs in against the server and keeps the user as JSON in PREF_USER_INFO. */
public class FSUser {
    private static final String TAG = "FSUser";
    private static FSUser sInstance;

    private FSUserInfoEntity mUserInfo;
    private UserSubscriber<FSUserInfoEntity> mOuterSubscriber;

    public enum Model {
        FUNSHION("funshion"), WEIXIN("weixin"), QQ("qq"), SINA("sina");

        public final String name;

        Model(String name) {
            this.name = name;
        }
    }

    public static synchronized FSUser getInstance() {
        if (sInstance == null) {
            sInstance = new FSUser();
        }
        return sInstance;
    }

    /** An OK answer keeps the user (onSuccess); another code reaches onError, IO errors onFailed. */
    public void login(Model model, String id, String password, final UserSubscriber<FSUserInfoEntity> subscriber) {
        mOuterSubscriber = subscriber;
        UC.instance().login(model.name, id, password, new FSSubscriber<FSUserInfoEntity>() {
            @Override
            public void onSuccess(FSUserInfoEntity entity) {
                if (entity.isOK()) {
                    keepUser(entity);
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (entity.isOK()) {
                    subscriber.onSuccess(entity);
                } else {
                    subscriber.onError(Integer.parseInt(entity.getCode()), entity.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onFailed(e);
                }
            }
        });
    }

    /** Takes the kept user and refreshes it; a refused refresh logs the user out. */
    public void autoLogin() {
        String json = FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_INFO);
        mUserInfo = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, FSUserInfoEntity.class);
        if (mUserInfo == null) {
            return;
        }
        UC.instance().refresh(mUserInfo.getUser_id(), mUserInfo.getToken(), new FSSubscriber<FSUserInfoEntity>() {
            @Override
            public void onSuccess(FSUserInfoEntity entity) {
                FSLogcat.d(TAG, "autoLogin code:" + entity.getCode());
                keepUser(entity.isOK() ? entity : null);
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.d(TAG, "autoLogin failed", e);
            }
        });
    }

    /** Keeps the user as a login does (null: logged out). */
    public void keepUser(FSUserInfoEntity entity) {
        mUserInfo = entity;
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO,
                entity == null ? null : new Gson().toJson(entity));
    }

    /** The logged-in user, null when logged out. */
    public FSUserInfoEntity getUserInfo() {
        return mUserInfo;
    }

    public boolean isLogin() {
        return mUserInfo != null;
    }

    /** The page that asked for the login goes away: its subscriber gets nothing more. */
    public void releaseOuterSubscriber() {
        if (mOuterSubscriber != null) {
            mOuterSubscriber.unsubscribe();
            mOuterSubscriber = null;
        }
    }
}
