package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** The topics a user follows, each as a video info with topic_id and the topic's name as title. */
public class VMISTopicListEntity extends EntityBase {
    private List<VMISVideoInfo> topics;

    public List<VMISVideoInfo> getTopics() {
        return topics;
    }
}
