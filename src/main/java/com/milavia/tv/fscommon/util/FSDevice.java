/*
 * Reads the active network from ConnectivityManager to tell whether it is connected and of which
 * kind.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Device state. */
public class FSDevice {

    /** The active network, from ConnectivityManager. */
    public static class Network {
        public enum Type {
            NONE, MOBILE, WIFI, OTHER
        }

        private static NetworkInfo getActive(Context context) {
            // The system service is fetched on every call; nothing is cached between calls.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        }

        public static boolean isAvailable(Context context) {
            NetworkInfo info = getActive(context);
            // A network that exists but is not yet connected counts as unavailable.
            return info != null && info.isConnected();
        }

        public static Type getType(Context context) {
            NetworkInfo info = getActive(context);
            if (info == null || !info.isConnected()) {
                return Type.NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return Type.MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return Type.WIFI;
                // Any connected type other than mobile or wifi, such as ethernet, is reported as
                // OTHER.
                default:
                    return Type.OTHER;
            }
        }
    }
}
