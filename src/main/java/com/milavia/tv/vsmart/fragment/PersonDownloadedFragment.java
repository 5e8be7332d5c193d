package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of PersonDownloadActivity: the finished download tasks. Edit mode follows
 * PersonDownloadActivity.NotifyEdit; deleting drops the chosen tasks and their files.
 */
public class PersonDownloadedFragment extends CommonFragment implements PersonDownloadCtl.PersonDownloadCtlObserver {
    protected final List<VMISVideoPregressInfo> mTasks = new ArrayList<>();

    /** Which tasks this tab lists: finished ones here. */
    protected boolean isDownloaded() {
        return true;
    }

    /** Listens to the download tasks and to the edit label of the page. */
    @Override
    protected void loadData() {
        EventBus.getDefault().register(this);
        PersonDownloadCtl.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        PersonDownloadCtl.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> downloadTasks) {
        mTasks.clear();
        List<VMISVideoInfo> videos = new ArrayList<>();
        for (VMISVideoPregressInfo task : downloadTasks) {
            if (task.isFinished() == isDownloaded()) {
                mTasks.add(task);
                videos.add(task.getVideoInfo());
            }
        }
        showVideos(videos);
        ((PersonDownloadActivity) getActivity()).notifyCanEdit();
    }

    @Override
    public void onFailed(Throwable e) {
        if (!isDownloaded()) {
            ToastUtil.show(getActivity(), R.string.pages_download_failed);
        }
    }

    /** A finished task whose file is there plays that file. */
    @Override
    protected String getFile(VMISVideoInfo video) {
        VMISVideoPregressInfo task = mTasks.get(mVideoInfoList.indexOf(video));
        return task.isFinished() && new File(task.getFilePath()).exists() ? task.getFilePath() : null;
    }

    @Subscribe
    public void onNotifyEdit(PersonDownloadActivity.NotifyEdit event) {
        // Leaving edit mode (label, tab change, back) applies to both tabs.
        if (event.isDownload == isDownloaded() || !event.isEdit) {
            setEditMode(event.isEdit);
        }
    }

    @Override
    protected void onDelete(List<VMISVideoInfo> chosen) {
        List<VMISVideoPregressInfo> tasks = new ArrayList<>();
        for (VMISVideoPregressInfo task : mTasks) {
            if (chosen.contains(task.getVideoInfo())) {
                tasks.add(task);
            }
        }
        mTasks.removeAll(tasks);
        super.onDelete(chosen);
        PersonDownloadCtl.getInstance().deleteTasks(tasks);
        ((PersonDownloadActivity) getActivity()).resetEditState();
    }
}
