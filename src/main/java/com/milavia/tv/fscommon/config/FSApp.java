package com.milavia.tv.fscommon.config;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.UUID;

/** App identity sent to the server: app type, alliance, version name and a device id. */
public class FSApp {
    private static final String TAG = "FSApp";
    private static FSApp sInstance;

    public static synchronized FSApp getInstance() {
        if (sInstance == null) {
            sInstance = new FSApp();
        }
        return sInstance;
    }

    public String getType() {
        return FSAppType.getName();
    }

    /** The alliance, from the manifest meta-data "alliance". */
    public String getSid() {
        return Utils.findMetaAppString(FSVPlusApp.mFSVPlusApp, "alliance", true);
    }

    public String getVersion() {
        try {
            return FSVPlusApp.mFSVPlusApp.getPackageManager()
                    .getPackageInfo(FSVPlusApp.mFSVPlusApp.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FSLogcat.e(TAG, "getVersion", e);
            return null;
        }
    }

    /** A random device id, made once and kept in preferences. */
    public synchronized String getFudid() {
        String fudid = FSPreference.instance().getString(FSPreference.PrefID.PREF_FUDID);
        if (TextUtils.isEmpty(fudid)) {
            fudid = UUID.randomUUID().toString().replace("-", "");
            FSPreference.instance().putString(FSPreference.PrefID.PREF_FUDID, fudid);
        }
        return fudid;
    }
}
