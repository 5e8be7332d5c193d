package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.media.AudioManager;

import com.milavia.tv.fscommon.log.FSLogcat;

/** Player helpers. */
public class FSPlayUtil {
    private static final String TAG = "FSPlayUtil";

    /** Asks for the music audio focus so other apps' sound stops while a video plays. */
    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        FSLogcat.d(TAG, "requestAudioFocus result=" + result);
    }
}
