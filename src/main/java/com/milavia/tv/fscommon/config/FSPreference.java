/*
 * Reads and writes single settings in the app's private SharedPreferences file "fs_pref", each
 * stored under the name of its PrefID constant. Writes go through apply(), so they return before
 * the value reaches disk, while later reads in the same process already see it.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.tv.vsmart.FSVPlusApp;

/** App settings kept in the SharedPreferences "fs_pref" of the application. */
public class FSPreference {
    private static final String PREF_NAME = "fs_pref";
    private static FSPreference sInstance;

    /**
     * Each value is stored under the constant's name, so renaming a constant leaves the value
     * stored under the old name unread.
     */
    public enum PrefID {
        PREF_CREDIT_OPEN_NUM,
        PREF_CREDIT_PLAY_NUM,
        PREF_CREDIT_SHARE_NUM,
        PREF_CREDIT_DOWNLOAD_NUM,
        PREF_CREDIT_SUBSCRIBE_NUM,
        PREF_CREDIT_LIKE_NUM,
        PREF_CREDIT_COMMENT_NUM,
        PREF_CREDIT_PICK_NUM,
        PREF_CREDIT_LOGIN_NUM,
        PREF_CREDIT_REGISTER_NUM,
        PREF_CREDIT_PUSH_NUM,
        PREF_DOWNLOAD_ONLY_UNDER_WIFI,
        PREF_INTEREST_ITEMS,
        PREF_USER_NAME_SUCCESS,
        PREF_USER_INFO,
        PREF_FUDID,
        PREF_DOWNLOAD_TASKS
    }

    public static synchronized FSPreference instance() {
        if (sInstance == null) {
            sInstance = new FSPreference();
        }
        return sInstance;
    }

    /**
     * The preferences are looked up again on every call from FSVPlusApp.mFSVPlusApp instead of
     * being kept in a field.
     */
    private SharedPreferences getPref() {
        return FSVPlusApp.mFSVPlusApp.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(PrefID id, String value) {
        getPref().edit().putString(id.name(), value).apply();
    }

    /** The kept value, null when unset. */
    public String getString(PrefID id) {
        return getPref().getString(id.name(), null);
    }

    public void putBoolean(PrefID id, boolean value) {
        getPref().edit().putBoolean(id.name(), value).apply();
    }

    /** The kept value, false when unset. */
    public boolean getBoolean(PrefID id) {
        return getPref().getBoolean(id.name(), false);
    }
}
