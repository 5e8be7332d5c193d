package com.funshion.share;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.fsnet.rest.FSHttpException;

/** Helpers around server answers. */
public class DataUtil {

    /** 1 when the server answered "no data" (code "404"), 2 for any other failure. */
    public static int getErrorCode(Throwable e) {
        return e instanceof FSHttpException && "404".equals(((FSHttpException) e).getCode()) ? 1 : 2;
    }

    /** The page a shared video links to. */
    public static String getShareUrl(VMISVideoInfo info) {
        return FSHttp.sHost + "/share?" + (info.getMis_vid() == null ? "video_id=" + info.getVideo_id()
                : "mis_vid=" + info.getMis_vid());
    }
}
