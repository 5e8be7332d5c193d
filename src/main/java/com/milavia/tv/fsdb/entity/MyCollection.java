/*
 * Wraps a stored video. The mis_vid and title getters read straight from the wrapped
 * VMISVideoInfo, so they follow any later change to it.
 */
package com.milavia.tv.fsdb.entity;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** A collected video. */
public class MyCollection {
    private VMISVideoInfo mVideoInfo;

    public MyCollection(VMISVideoInfo videoInfo) {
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
