/*
 * Sends a video's page link to WeChat as a webpage message, either to a chat or to Moments. One
 * shared instance comes from getInstance. Its WeChat API handle is made on the first share, using
 * the app id from the manifest meta-data "appid_weixin", and registered with that id. It is kept
 * until detachWXAPI drops it, and the next share then makes and registers a new one.
 */
package com.funshion.share;

import android.app.Activity;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a video's page (VMISVideoInfo.getShare()) through the WeChat SDK. */
public class FSShare {

    private static final String TAG = "FSShare";
    private static FSShare sInstance;
    private IWXAPI mWXAPI;

    public enum Target {
        /** a WeChat chat */
        WEIXIN,
        /** WeChat Moments */
        WEIXIN_CIRCLE
    }

    public interface OnShareListener {
        /** sent: the request was handed to WeChat. */
        void onShareResult(Target target, VMISVideoInfo video, boolean sent);
    }

    public static synchronized FSShare getInstance() {
        if (sInstance == null) {
            sInstance = new FSShare();
        }
        return sInstance;
    }

    public void share(Activity activity, Target target, VMISVideoInfo video, OnShareListener listener) {
        if (mWXAPI == null) {
            String appId = Utils.findMetaAppString(activity, "appid_weixin", true);
            mWXAPI = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
            mWXAPI.registerApp(appId);
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(video.getShare()));
        message.title = video.getTitle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds keeps the transaction of each request distinct, as long
        // as two requests fall in different milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // WEIXIN_CIRCLE posts to Moments; WEIXIN, and any other value, goes to a chat session.
        req.scene = target == Target.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = mWXAPI.sendReq(req);
        FSLogcat.d(TAG, "share target=" + target + " url=" + video.getShare() + " sent=" + sent);
        if (listener != null) {
            // The listener is called on the caller's thread before share returns, with the flag
            // sendReq gave.
            listener.onShareResult(target, video, sent);
        }
    }

    public void detachWXAPI() {
        if (mWXAPI != null) {
            mWXAPI.detach();
            mWXAPI = null;
        }
    }
}
