package com.milavia.tv.vsmart.download;

import android.os.StatFs;

import com.milavia.tv.vsmart.FSVPlusApp;

/** Free space of the app's data directory, where downloads are kept. */
public class ContainSizeManager {

    /** Free megabytes, e.g. "512". */
    public String countFreeMBSize() {
        StatFs statFs = new StatFs(FSVPlusApp.mFSVPlusApp.getFilesDir().getPath());
        return String.valueOf(statFs.getAvailableBytes() / (1024 * 1024));
    }
}
