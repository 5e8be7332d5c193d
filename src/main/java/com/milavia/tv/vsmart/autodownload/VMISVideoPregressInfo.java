package com.milavia.tv.vsmart.autodownload;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * One download task: the video, the resolution code chosen, the file URL, the progress and where
 * the file is kept. Kept as JSON by PersonDownloadCtl.
 */
public class VMISVideoPregressInfo {
    private VMISVideoInfo videoInfo;
    private String code;
    private String url;
    private int progress;
    private boolean finished;
    private String filePath;

    public VMISVideoPregressInfo(VMISVideoInfo videoInfo, String code) {
        this.videoInfo = videoInfo;
        this.code = code;
    }

    public VMISVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 0..100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
