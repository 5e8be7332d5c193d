package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** A list of videos: those of a topic or of the download page. */
public class VMISVideoListEntity extends EntityBase {
    private List<VMISVideoInfo> videos;

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }
}
