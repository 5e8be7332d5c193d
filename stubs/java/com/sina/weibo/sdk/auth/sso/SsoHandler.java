// Stand-in for the Sina Weibo SDK's single-sign-on handler, which is not served here. It starts no
// Weibo app: authorize only records its listener, and the answer arrives as an activity result
// through authorizeCallBack (RESULT_OK with extras "uid" and "access_token", RESULT_CANCELED, or any
// other code for an error).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static final String TAG = "SsoHandler";
    private final String mAppKey;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, String appKey) {
        mAppKey = appKey;
    }

    public void authorize(WeiboAuthListener listener) {
        Log.d(TAG, "authorize appKey:" + mAppKey);
        mListener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            mListener.onWeiboException(new Exception("auth failed, result " + resultCode));
        } else {
            Bundle values = new Bundle();
            if (data != null && data.getExtras() != null) {
                values.putAll(data.getExtras());
            }
            mListener.onComplete(values);
        }
    }
}
