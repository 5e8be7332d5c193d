/*
 * Gives one method per video-data endpoint; each builds its query with FSHttp.params and calls
 * FSHttp.get without deliverAll, so an answer whose code is not OK reaches onFailed as an
 * FSHttpException. The singleton keeps no state, so calls may overlap, and their results arrive on
 * the main thread in whatever order the two worker threads finish.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.InterestEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateDataEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISTopicListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDetailEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import static com.milavia.tv.fsnet.rest.FSHttp.params;

/** Video data calls: interests, video detail and info, related videos, comments, play info, topics. */
public class VMIS {
    private static final VMIS sInstance = new VMIS();

    public static VMIS instance() {
        return sInstance;
    }

    public void getInterestData(FSSubscriber<InterestEntity> subscriber) {
        // No parameters, so the URL ends in "?".
        FSHttp.get("/interest", null, InterestEntity.class, subscriber);
    }

    public void getVideoDetail(String mis_vid, FSSubscriber<VMISVideoDetailEntity> subscriber) {
        FSHttp.get("/video/detail", params("mis_vid", mis_vid), VMISVideoDetailEntity.class, subscriber);
    }

    public void getVideoInfo(String video_id, FSSubscriber<VideoInfoEntity> subscriber) {
        FSHttp.get("/video/info", params("video_id", video_id), VideoInfoEntity.class, subscriber);
    }

    public void getRelateData(String uid, String video_id, String mis_vid, String topic_id,
                              FSSubscriber<VMISRelateDataEntity> subscriber) {
        // All four ids are always sent; a null one goes out empty, e.g. "topic_id=".
        FSHttp.get("/video/relate", params("uid", uid, "video_id", video_id, "mis_vid", mis_vid, "topic_id", topic_id),
                VMISRelateDataEntity.class, subscriber);
    }

    public void getCommentData(String uid, String page, String id_type, String id,
                               FSSubscriber<VMISCommentEntity> subscriber) {
        // page travels as a string, so any paging arithmetic stays with the caller.
        FSHttp.get("/comment/list", params("uid", uid, "page", page, "id_type", id_type, "id", id),
                VMISCommentEntity.class, subscriber);
    }

    public void publishComment(String uid, String token, String id_type, String id, String content,
                               FSSubscriber<EntityBase> subscriber) {
        // The comment text rides URL-encoded in the query of a GET, e.g. "hi there" becomes
        // content=hi+there.
        FSHttp.get("/comment/publish", params("uid", uid, "token", token, "id_type", id_type, "id", id, "content", content),
                EntityBase.class, subscriber);
    }

    public void getPlayInfo(String mis_vid, String video_id, FSSubscriber<VMISPlayInfoEntity> subscriber) {
        // Both ids are sent, and a null one becomes an empty value.
        FSHttp.get("/play", params("mis_vid", mis_vid, "video_id", video_id), VMISPlayInfoEntity.class, subscriber);
    }

    public void getTopicVideos(String topic_id, FSSubscriber<VMISVideoListEntity> subscriber) {
        FSHttp.get("/topic/videos", params("topic_id", topic_id), VMISVideoListEntity.class, subscriber);
    }

    /** The download page's list. */
    public void getDownloadVideos(FSSubscriber<VMISVideoListEntity> subscriber) {
        // Like getInterestData, no parameters, so the URL ends in "?".
        FSHttp.get("/download/videos", null, VMISVideoListEntity.class, subscriber);
    }

    public void getFollowTopics(String uid, String token, FSSubscriber<VMISTopicListEntity> subscriber) {
        FSHttp.get("/user/topics", params("uid", uid, "token", token), VMISTopicListEntity.class, subscriber);
    }
}
