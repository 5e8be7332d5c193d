/*
 * Builds the listener for a share's outcome. An unsent share shows the not-installed hint and
 * stops there. A sent share reports the "share" credit for the logged-in user, or with an empty
 * user id and token when nobody is logged in.
 */
package com.milavia.tv.vsmart.inter;

import com.funshion.share.FSShare;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;

/**
 * What the app does with a share result: a sent share earns the "share" credit, a share that
 * could not be handed to WeChat shows a hint.
 */
public class FSShareResultUtils {

    private static final String TAG = "FSShareResultUtils";

    public static FSShare.OnShareListener getShareResultListener() {
        return new FSShare.OnShareListener() {
            @Override
            public void onShareResult(FSShare.Target target, VMISVideoInfo video, boolean sent) {
                FSLogcat.d(TAG, "target=" + target + " sent=" + sent);
                // The same hint is shown whatever the target, and no credit is reported for an
                // unsent share.
                if (!sent) {
                    ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.weixin_not_install);
                    return;
                }
                FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
                if (user != null) {
                    FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "share", user.getUser_id(), user.getToken());
                } else {
                    FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "share", "", "");
                }
            }
        };
    }
}
