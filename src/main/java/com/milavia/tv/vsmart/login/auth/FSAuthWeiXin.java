package com.milavia.tv.vsmart.login.auth;

import android.app.Activity;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.login.UserException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat authorisation through the WeChat SDK: sends an auth request to the WeChat app, whose
 * answer reaches the kept callback through wxapi.WXEntryActivity.
 */
public class FSAuthWeiXin extends FSAuthLogin<IWXAPI> {
    private static final String TAG = "FSAuthWeiXin";
    private static FSAuthWeiXin sInstance;
    private IWXAPI mApi;
    private AuthCallback mCallback;

    public static synchronized FSAuthWeiXin getInstance() {
        if (sInstance == null) {
            sInstance = new FSAuthWeiXin();
        }
        return sInstance;
    }

    /** @throws UserException 340005 when the WeChat app is not installed */
    @Override
    public void login(Activity activity, String appkey, AuthCallback callback) throws UserException {
        mCallback = callback;
        mApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appkey, true);
        if (!mApi.isWXAppInstalled()) {
            throw new UserException(340005, "weixin not installed");
        }
        mApi.registerApp(appkey);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        FSLogcat.d(TAG, "sendReq:" + mApi.sendReq(req));
    }

    @Override
    public IWXAPI getApiEntity() {
        return mApi;
    }

    public AuthCallback getCallback() {
        return mCallback;
    }
}
