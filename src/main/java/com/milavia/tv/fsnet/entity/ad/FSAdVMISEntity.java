/*
 * Wraps an ad as a video info for lists of videos; only the ad's title is copied, and other fields
 * stay null.
 */
package com.milavia.tv.fsnet.entity.ad;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** An ad placed among related videos. */
public class FSAdVMISEntity extends VMISVideoInfo {
    private FSAdEntity.AD mAd;

    public FSAdVMISEntity(FSAdEntity.AD ad) {
        mAd = ad;
        title = ad.getTitle();
    }

    public FSAdEntity.AD getAd() {
        return mAd;
    }
}
