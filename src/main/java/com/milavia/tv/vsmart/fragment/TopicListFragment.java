package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;

/** The videos of the topic given as argument "video_entity", from the server. */
public class TopicListFragment extends CommonFragment {

    @Override
    protected void loadData() {
        VMISVideoInfo topic = (VMISVideoInfo) getArguments().getSerializable("video_entity");
        showTitle(topic.getTitle(), false);
        VMIS.instance().getTopicVideos(topic.getTopic_id(), newVideosSubscriber());
    }
}
