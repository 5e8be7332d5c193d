/*
 * Keeps the user's collected videos in FSDB's collection table, one row per video key, and wraps
 * each stored video in a MyCollection.
 */
package com.milavia.tv.fsdb.api;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.util.ArrayList;
import java.util.List;

/** The videos the user collected. */
public class MyCollectionAPI {
    private FSDB mDB;

    public MyCollectionAPI(FSDB db) {
        mDB = db;
    }

    /** The collection of the video with this mis_vid and title, null if none. */
    public MyCollection getMyCollection(String mis_vid, String title) {
        // Both mis_vid and title must match. FSDB returns an empty list when either argument is
        // null, so a null mis_vid or title always gives null here.
        List<VMISVideoInfo> videos = mDB.queryVideos(FSDB.TABLE_COLLECTION, "mis_vid = ? AND title = ?",
                new String[]{mis_vid, title});
        return videos.isEmpty() ? null : new MyCollection(videos.get(0));
    }

    public void addMyCollection(VMISVideoInfo video) {
        // Adding a video that is already collected replaces its row with a new one that has a
        // larger _id, so the video moves to the front of getMyCollections.
        mDB.putVideo(FSDB.TABLE_COLLECTION, video);
    }

    public void deleteMyCollection(VMISVideoInfo video) {
        mDB.deleteVideo(FSDB.TABLE_COLLECTION, video);
    }

    /** All collections, newest first. */
    public List<MyCollection> getMyCollections() {
        List<MyCollection> collections = new ArrayList<MyCollection>();
        for (VMISVideoInfo video : mDB.queryVideos(FSDB.TABLE_COLLECTION, null, null)) {
            collections.add(new MyCollection(video));
        }
        return collections;
    }
}
