/*
 * Keeps the user's liked videos in FSDB's like table and looks up a like by its mis_vid.
 */
package com.milavia.tv.fsdb.api;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.util.List;

/** The videos the user liked. */
public class PersonLikeAPI {
    private FSDB mDB;

    public PersonLikeAPI(FSDB db) {
        mDB = db;
    }

    /** The like of the video, null if none. */
    public PersonLike getLikeById(String mis_vid) {
        // A null mis_vid finds no like, since FSDB returns an empty list when an argument is null.
        List<VMISVideoInfo> videos = mDB.queryVideos(FSDB.TABLE_LIKE, "mis_vid = ?", new String[]{mis_vid});
        return videos.isEmpty() ? null : new PersonLike(videos.get(0));
    }

    public void addLike(VMISVideoInfo video) {
        mDB.putVideo(FSDB.TABLE_LIKE, video);
    }

    public void deleteLike(VMISVideoInfo video) {
        mDB.deleteVideo(FSDB.TABLE_LIKE, video);
    }
}
