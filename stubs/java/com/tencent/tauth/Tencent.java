// Stand-in for the Tencent QQ open SDK's entry class (com.tencent.tauth.Tencent), which is not
// served here. It starts no QQ app: a login only logs, and the answer arrives as an
// activity result through onActivityResultData (RESULT_OK with extras "openid" and "access_token",
// RESULT_CANCELED, or any other code for an error).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    /** The request codes under which the real SDK answers a login. */
    public static final int REQUEST_API = 10102;
    public static final int REQUEST_LOGIN = 11101;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login appId:" + mAppId + " scope:" + scope);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_API && requestCode != REQUEST_LOGIN) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onError(new UiError(resultCode, "login failed", null));
        } else {
            try {
                listener.onComplete(new JSONObject()
                        .put("openid", data.getStringExtra("openid"))
                        .put("access_token", data.getStringExtra("access_token")));
            } catch (JSONException e) {
                listener.onError(new UiError(resultCode, e.getMessage(), null));
            }
        }
    }
}
