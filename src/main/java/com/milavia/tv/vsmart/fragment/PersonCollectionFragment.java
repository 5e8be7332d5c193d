/*
 * Loads the user's collected videos from FSDB under an editable title. Deleting removes each
 * chosen video from FSDB before the base class removes its rows.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

import java.util.ArrayList;
import java.util.List;

/** The collected videos, newest first, from FSDB. */
public class PersonCollectionFragment extends CommonFragment {

    @Override
    protected void loadData() {
        showTitle(getString(R.string.pages_collection), true);
        List<VMISVideoInfo> videos = new ArrayList<>();
        // Keeps FSDB's order; each collection entry yields its stored video info.
        for (MyCollection collection : FSDB.instance().getMyCollectionAPI().getMyCollections()) {
            videos.add(collection.getVideoInfo());
        }
        showVideos(videos);
    }

    @Override
    protected void onDelete(List<VMISVideoInfo> chosen) {
        for (VMISVideoInfo video : chosen) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(video);
        }
        super.onDelete(chosen);
    }
}
