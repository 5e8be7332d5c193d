// Stand-in for the Sina Weibo SDK's authorisation listener, which is not served here.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
    /** values holds "uid" and "access_token". */
    void onComplete(Bundle values);

    void onWeiboException(Exception e);

    void onCancel();
}
