/*
 * Wraps a video read from the history table. Its mis_vid and title come straight from the wrapped
 * VMISVideoInfo, which getVideoInfo hands back as is.
 */
package com.milavia.tv.fsdb.entity;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** A played video. */
public class PersonHistory {
    private VMISVideoInfo mVideoInfo;

    public PersonHistory(VMISVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public String getMis_vid() {
        return mVideoInfo.getMis_vid();
    }

    public String getTitle() {
        return mVideoInfo.getTitle();
    }

    public VMISVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
