/*
 * Holds one video's fields under the server's snake_case JSON keys, which Gson fills by field
 * name. The fields are protected so a subclass such as the ad wrapper can set them, and
 * Serializable lets an instance travel by Java serialization.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * A video as the server lists it (a followed topic comes as one with topic_id and the topic's name as title).
 */
public class VMISVideoInfo implements Serializable {
    protected String mis_vid;
    protected String video_id;
    protected String title;
    protected String still;
    protected String topic_id;
    protected String template;
    protected String channel_id;
    protected String playnum;
    protected String share;
    protected boolean praised;

    public enum Template {
        VIDEO("video"), MEDIA("media");

        /**
         * The server's string for each template: VIDEO.name is "video" while VIDEO.name() is
         * "VIDEO". getTemplate returns that raw string, not a Template.
         */
        public final String name;

        Template(String name) {
            this.name = name;
        }
    }

    public String getMis_vid() {
        return mis_vid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTemplate() {
        return template;
    }

    public String getChannelId() {
        return channel_id;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}
