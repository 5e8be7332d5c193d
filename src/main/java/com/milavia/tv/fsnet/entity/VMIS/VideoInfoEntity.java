package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

/** Detail of a video asked by video_id; the counts come as numbers. */
public class VideoInfoEntity extends EntityBase {
    private String title;
    private String desc;
    private String tag;
    private int playnum;
    private int likenum;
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

    public int getPlaynum() {
        return playnum;
    }

    public int getLikenum() {
        return likenum;
    }

    public int getComment_num() {
        return comment_num;
    }
}
