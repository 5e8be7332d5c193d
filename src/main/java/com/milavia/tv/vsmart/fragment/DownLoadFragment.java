package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.utils.ToastUtil;

/**
 * The download page's videos from the server; a tap plays one, its download button adds it to
 * the download tasks.
 */
public class DownLoadFragment extends CommonFragment {

    @Override
    protected void loadData() {
        VMIS.instance().getDownloadVideos(newVideosSubscriber());
    }

    @Override
    protected void bindRow(View row, int position) {
        super.bindRow(row, position);
        final VMISVideoInfo video = mVideoInfoList.get(position);
        View download = row.findViewById(R.id.item_download);
        download.setVisibility(View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller asks the server for the file of the video's first resolution.
                PersonDownloadCtl.getInstance().addTask(video, null);
                ToastUtil.show(getActivity(), R.string.pages_download_added);
            }
        });
    }
}
