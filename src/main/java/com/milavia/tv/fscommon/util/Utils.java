/*
 * Two helpers: one hides the soft keyboard of an activity, the other reads a manifest meta-data
 * value as a string.
 */
package com.milavia.tv.fscommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavia.tv.fscommon.log.FSLogcat;

/** Small helpers. */
public class Utils {
    private static final String TAG = "Utils";

    public static void hideSoftInputWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // hidden for that window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A manifest meta-data value as a string: of the application when app is true, else of the
     * activity that context is. Null when missing.
     */
    public static String findMetaAppString(Context context, String key, boolean app) {
        try {
            PackageManager pm = context.getPackageManager();
            Bundle meta;
            if (app) {
                meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } else {
                // When app is false the context must be an Activity, or this cast throws
                // ClassCastException.
                meta = pm.getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA).metaData;
            }
            Object value = meta == null ? null : meta.get(key);
            // A value the manifest stores as a number or boolean is turned into text with
            // String.valueOf. A missing key, or no meta-data at all, gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            FSLogcat.e(TAG, "findMetaAppString " + key, e);
            return null;
        }
    }
}
