/*
 * Runs Weibo single sign-on and turns its answer into one AuthCallback call. login keeps the
 * callback and starts authorize with this object as listener. onComplete, onWeiboException and
 * onCancel then report success or a UserException code. One shared instance holds the handler and
 * callback, so each login replaces those of the previous one.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/** Weibo authorisation: the SSO handler's answer (given to its authorizeCallBack) comes here. */
public class FSAuthSina extends FSAuthLogin<SsoHandler> implements WeiboAuthListener {
    private static FSAuthSina sInstance;
    private SsoHandler mSsoHandler;
    private AuthCallback mCallback;

    public static synchronized FSAuthSina getInstance() {
        if (sInstance == null) {
            sInstance = new FSAuthSina();
        }
        return sInstance;
    }

    @Override
    public void login(Activity activity, String appkey, AuthCallback callback) {
        mCallback = callback;
        mSsoHandler = new SsoHandler(activity, appkey);
        // Until the first login, getApiEntity returns null.
        mSsoHandler.authorize(this);
    }

    @Override
    public SsoHandler getApiEntity() {
        return mSsoHandler;
    }

    /** The answer holds uid and access_token; without them the user did not grant the login. */
    @Override
    public void onComplete(Bundle values) {
        String uid = values.getString("uid");
        String token = values.getString("access_token");
        // Either value missing counts as denial (340002), e.g. a bundle with a uid but an empty
        // access_token.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            mCallback.onAuthException(new UserException(340002, "weibo auth denied"));
        } else {
            mCallback.onAuthSuccess(FSUser.Model.SINA, uid, token);
        }
    }

    @Override
    public void onWeiboException(Exception e) {
        mCallback.onAuthException(new UserException(340003, e.getMessage()));
    }

    @Override
    public void onCancel() {
        mCallback.onAuthException(new UserException(340001, "weibo auth canceled"));
    }
}
