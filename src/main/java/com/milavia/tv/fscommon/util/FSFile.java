/*
 * Reads an app asset into a string.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers. */
public class FSFile {
    private static final String TAG = "FSFile";

    /** The text of an asset file (UTF-8), null on error. */
    public static String readAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is copied in 4096-byte chunks until read returns -1, so an empty asset
            // gives an empty string rather than null.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            FSLogcat.e(TAG, "readAssets " + name, e);
            // A missing asset or a read error is logged and turned into null, so callers must
            // check for null.
            return null;
        } finally {
            // The stream is still null when open itself failed, and then nothing is closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FSLogcat.e(TAG, "readAssets close", e);
                }
            }
        }
    }
}
