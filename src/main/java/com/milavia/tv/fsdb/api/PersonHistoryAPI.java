package com.milavia.tv.fsdb.api;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.util.ArrayList;
import java.util.List;

/** The videos the user played. */
public class PersonHistoryAPI {
    private FSDB mDB;

    public PersonHistoryAPI(FSDB db) {
        mDB = db;
    }

    /** Records the video as the newest history, replacing an older row of the same mis_vid. */
    public void addHistory(VMISVideoInfo video) {
        mDB.putVideo(FSDB.TABLE_HISTORY, video);
    }

    /** All histories, newest first. */
    public List<PersonHistory> getHistories() {
        List<PersonHistory> histories = new ArrayList<PersonHistory>();
        for (VMISVideoInfo video : mDB.queryVideos(FSDB.TABLE_HISTORY, null, null)) {
            histories.add(new PersonHistory(video));
        }
        return histories;
    }

    public void deleteHistory(VMISVideoInfo video) {
        mDB.deleteVideo(FSDB.TABLE_HISTORY, video);
    }
}
