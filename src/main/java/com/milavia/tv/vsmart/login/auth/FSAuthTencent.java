/*
 * Runs the QQ SDK login and turns its IUiListener answer into one AuthCallback call. login keeps
 * the callback, creates the Tencent object from the app key and application context, and asks for
 * scope "all". The answer methods report success with the openid as user id, or a UserException
 * coded 340001, 340002 or 340003. One shared instance means each login replaces the kept callback
 * and Tencent object.
 */
package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** QQ authorisation: the QQ SDK's answer (given to Tencent.onActivityResultData) comes here. */
public class FSAuthTencent extends FSAuthLogin<Tencent> implements IUiListener {
    private static FSAuthTencent sInstance;
    private Tencent mTencent;
    private AuthCallback mCallback;

    public static synchronized FSAuthTencent getInstance() {
        if (sInstance == null) {
            sInstance = new FSAuthTencent();
        }
        return sInstance;
    }

    @Override
    public void login(Activity activity, String appkey, AuthCallback callback) {
        mCallback = callback;
        mTencent = Tencent.createInstance(appkey, activity.getApplicationContext());
        mTencent.login(activity, "all", this);
    }

    @Override
    public Tencent getApiEntity() {
        return mTencent;
    }

    /** The answer holds openid and access_token; without them the user did not grant the login. */
    @Override
    public void onComplete(Object response) {
        // The response is cast to JSONObject, and optString gives an empty string for a missing
        // key, so a missing openid or token lands in the denied branch.
        JSONObject json = (JSONObject) response;
        String openId = json.optString("openid");
        String token = json.optString("access_token");
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
            mCallback.onAuthException(new UserException(340002, "qq auth denied"));
        } else {
            mCallback.onAuthSuccess(FSUser.Model.QQ, openId, token);
        }
    }

    @Override
    public void onError(UiError e) {
        mCallback.onAuthException(new UserException(340003, e.errorMessage));
    }

    @Override
    public void onCancel() {
        mCallback.onAuthException(new UserException(340001, "qq auth canceled"));
    }
}
