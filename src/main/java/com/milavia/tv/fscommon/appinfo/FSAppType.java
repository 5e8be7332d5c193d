package com.milavia.tv.fscommon.appinfo;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.vsmart.FSVPlusApp;

/** The app type (aphone_v_smart, ...), from the manifest meta-data "app_type". */
public class FSAppType {
    private static String sName;

    public static synchronized String getName() {
        if (sName == null) {
            sName = Utils.findMetaAppString(FSVPlusApp.mFSVPlusApp, "app_type", true);
        }
        return sName;
    }
}
