// Stand-in for an outside, obfuscated SDK that the launch screen calls first (cxcc.hhsd.awr.ufeap).
// What it does is unknown and it is not served here, so this stand-in only logs the call and has no
// other effect.
package cxcc.hhsd.awr;

import android.app.Activity;
import android.util.Log;

public class ufeap {
    public static void ll(Activity activity) {
        Log.d("ufeap", "ll " + activity.getClass().getSimpleName());
    }
}
