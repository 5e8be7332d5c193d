package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;

import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;

/**
 * A third-party authorisation whose token logs the user in.
 *
 * @param <T> the third party's API object
 */
public abstract class FSAuthLogin<T> {

    public abstract void login(Activity activity, String appkey, AuthCallback callback) throws UserException;

    public abstract T getApiEntity();

    public interface AuthCallback {
        void onAuthSuccess(FSUser.Model mode, String userId, String token);

        void onAuthException(UserException e);
    }
}
