/*
 * Wraps a video read from the like table. Its mis_vid and title are read from the wrapped
 * VMISVideoInfo on each call, not copied.
 */
package com.milavia.tv.fsdb.entity;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** A liked video. */
public class PersonLike {
    private VMISVideoInfo mVideoInfo;

    public PersonLike(VMISVideoInfo videoInfo) {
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
