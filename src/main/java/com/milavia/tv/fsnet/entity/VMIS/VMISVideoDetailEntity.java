package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

/** Detail of a video asked by mis_vid; the counts come as strings. */
public class VMISVideoDetailEntity extends EntityBase {
    private String title;
    private String desc;
    private String tag;
    private String playnum;
    private String likenum;
    private int comment_num;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** Comma separated tags. */
    public String getTag() {
        return tag;
    }

    public String getPlaynum() {
        return playnum;
    }

    public String getLikenum() {
        return likenum;
    }

    public int getComment_num() {
        return comment_num;
    }
}
