/*
 * Hands the intent it was started with to the IWXAPI that FSAuthWeiXin holds, which calls back
 * onReq or onResp, and both of those close the page. Only a SendAuth response is reported, to the
 * callback FSAuthWeiXin holds, either as success with the open id and code or as a UserException.
 */
package com.milavia.tv.vsmart.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserException;
import com.milavia.tv.vsmart.login.auth.FSAuthLogin;
import com.milavia.tv.vsmart.login.auth.FSAuthWeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The page through which the WeChat SDK hands back WeChat's answer: an auth answer goes to the
 * callback of the last FSAuthWeiXin login, then the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = FSAuthWeiXin.getInstance().getApiEntity();
        // When there is no API, or it does not handle the intent, the page closes at once instead
        // of waiting for a callback.
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        FSLogcat.d(TAG, "onResp errCode:" + resp.errCode);
        FSAuthLogin.AuthCallback callback = FSAuthWeiXin.getInstance().getCallback();
        if (resp instanceof SendAuth.Resp && callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onAuthSuccess(FSUser.Model.WEIXIN, resp.openId, ((SendAuth.Resp) resp).code);
            } else {
                // A cancel maps to 340001, a denial to 340002 and any other error to 340003, with
                // WeChat's error text as the message.
                int code = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 340001
                        : resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? 340002 : 340003;
                callback.onAuthException(new UserException(code, resp.errStr));
            }
        }
        finish();
    }
}
