/*
 * Shows the locally stored play history and deletes from it. loadData copies each stored
 * PersonHistory's video into a list for showVideos. onDelete removes the chosen videos from FSDB
 * and then lets the parent class handle the rest.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

import java.util.ArrayList;
import java.util.List;

/** The videos played, newest first, from FSDB. */
public class PersonHistoryFragment extends CommonFragment {

    @Override
    protected void loadData() {
        showTitle(getString(R.string.pages_history), true);
        List<VMISVideoInfo> videos = new ArrayList<>();
        for (PersonHistory history : FSDB.instance().getPersonHistoryAPI().getHistories()) {
            videos.add(history.getVideoInfo());
        }
        showVideos(videos);
    }

    @Override
    protected void onDelete(List<VMISVideoInfo> chosen) {
        for (VMISVideoInfo video : chosen) {
            FSDB.instance().getPersonHistoryAPI().deleteHistory(video);
        }
        // The stored rows are deleted first, so the parent's handling runs only after the history
        // no longer holds these videos.
        super.onDelete(chosen);
    }
}
