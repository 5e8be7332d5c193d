/*
 * Runs the app's download queue as a singleton. Construction restores saved tasks, registers for
 * network changes and starts the worker. addTask stores a task without a URL, saves and notifies,
 * then asks VMIS for play info; the reply gives the URL of the matching resolution and restarts
 * the worker. At most one worker thread exists; it takes nextTask and downloads it in a loop until
 * no task is ready or an IOException occurs, and clears mWorker itself. mTasks and mWorker are
 * guarded by the instance lock, and observers are called through a main-thread Handler with a copy
 * of the list.
 */
package com.milavia.tv.vsmart.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Download tasks: kept as JSON in PREF_DOWNLOAD_TASKS, fetched one after another by a background
 * thread into files/download/. Observers are told on the main thread.
 */
public class PersonDownloadCtl implements FSNetObserver {
    private static final String TAG = "PersonDownloadCtl";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PersonDownloadCtl sInstance;

    /**
     * Guarded by this; callers outside get copies from getTasks, but the task objects in them are
     * the same ones the worker updates.
     */
    private final List<VMISVideoPregressInfo> mTasks = new ArrayList<>();
    /**
     * notifyChanged and notifyFailed iterate a copy, so an observer may remove itself from inside
     * a callback.
     */
    private final List<PersonDownloadCtlObserver> mObservers = new ArrayList<>();
    /**
     * Posting here moves worker-thread notifications onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a worker thread runs; set and cleared only under this lock.
     */
    private Thread mWorker;

    public interface PersonDownloadCtlObserver {
        void onDataChanged(List<VMISVideoPregressInfo> downloadTasks);

        void onFailed(Throwable e);
    }

    public static synchronized PersonDownloadCtl getInstance() {
        if (sInstance == null) {
            sInstance = new PersonDownloadCtl();
        }
        return sInstance;
    }

    private PersonDownloadCtl() {
        // The preference is null until tasks have been saved once.
        String json = FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_TASKS);
        if (json != null) {
            List<VMISVideoPregressInfo> kept = new Gson().fromJson(json, new TypeToken<List<VMISVideoPregressInfo>>() {
            }.getType());
            // Restored tasks keep their saved progress, but an unfinished one starts over, because
            // download opens its file with FileOutputStream, which truncates it.
            mTasks.addAll(kept);
        }
        // Network changes go to notify, which restarts downloading when the network is back.
        FSNetMonitor.getInstance().addObserver(this);
        startDownload();
    }

    public void addTask(VMISVideoInfo video, VMISPlayInfoEntity.Resolution resolution) {
        // A null resolution gives a null code; onSuccess then matches no resolution and keeps the
        // first one.
        final VMISVideoPregressInfo task = new VMISVideoPregressInfo(video, resolution == null ? null : resolution.getCode());
        synchronized (this) {
            for (VMISVideoPregressInfo t : mTasks) {
                // A video without mis_vid (known by its video_id only) must not break the check.
                if (TextUtils.equals(t.getVideoInfo().getMis_vid(), video.getMis_vid())
                        && TextUtils.equals(t.getVideoInfo().getVideo_id(), video.getVideo_id())) {
                    // A task with the same mis_vid and video_id is already queued; nothing is
                    // saved, notified or requested.
                    return;
                }
            }
            mTasks.add(task);
        }
        save();
        notifyChanged();
        // Until the reply arrives the task has no URL, so nextTask skips it.
        VMIS.instance().getPlayInfo(video.getMis_vid(), video.getVideo_id(), new FSSubscriber<VMISPlayInfoEntity>() {
            @Override
            public void onSuccess(VMISPlayInfoEntity entity) {
                // The first resolution is the default; the loop replaces it with the one whose
                // code equals the task's code, and the last match wins.
                VMISPlayInfoEntity.Resolution chosen = entity.getResolutions().get(0);
                for (VMISPlayInfoEntity.Resolution r : entity.getResolutions()) {
                    if (r.getCode().equals(task.getCode())) {
                        chosen = r;
                    }
                }
                task.setUrl(chosen.getUrl());
                save();
                startDownload();
            }

            @Override
            public void onFailed(Throwable throwable) {
                // The task has no file yet, so removing it only updates the list, the saved JSON
                // and the observers.
                deleteTasks(Collections.singletonList(task));
                notifyFailed(throwable);
            }
        });
    }

    public synchronized List<VMISVideoPregressInfo> getTasks() {
        return new ArrayList<>(mTasks);
    }

    /**
     * Counts every unfinished task, including ones still waiting for a URL.
     */
    public synchronized int getDownloadingSize() {
        int size = 0;
        for (VMISVideoPregressInfo t : mTasks) {
            if (!t.isFinished()) {
                size++;
            }
        }
        return size;
    }

    public void deleteTasks(List<VMISVideoPregressInfo> tasks) {
        synchronized (this) {
            // VMISVideoPregressInfo does not override equals, so removal is by identity; callers
            // must pass the objects obtained from getTasks.
            mTasks.removeAll(tasks);
        }
        for (VMISVideoPregressInfo t : tasks) {
            if (t.getFilePath() != null) {
                // A running download notices the removal through isKept after its current chunk
                // and deletes its own file.
                new File(t.getFilePath()).delete();
            }
        }
        save();
        notifyChanged();
    }

    public void addObserver(PersonDownloadCtlObserver observer) {
        mObservers.add(observer);
        // The new observer gets the current list at once, on the caller's thread.
        observer.onDataChanged(getTasks());
    }

    public void removeObserver(PersonDownloadCtlObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void notify(NetAction action) {
        // Only a network that becomes available restarts the worker; losing the network is noticed
        // by the worker through its next failed read.
        if (action.isAvailable()) {
            startDownload();
        }
    }

    private synchronized boolean canDownload() {
        Context context = FSVPlusApp.mFSVPlusApp;
        if (!FSDevice.Network.isAvailable(context)) {
            return false;
        }
        // Only a MOBILE connection combined with the wifi-only preference blocks downloads; any
        // other available network type is allowed.
        return !(FSDevice.Network.getType(context) == FSDevice.Network.Type.MOBILE
                && FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
    }

    private synchronized VMISVideoPregressInfo nextTask() {
        if (!canDownload()) {
            return null;
        }
        for (VMISVideoPregressInfo t : mTasks) {
            // Tasks are taken in list order; finished tasks and tasks without a URL are skipped.
            if (!t.isFinished() && t.getUrl() != null) {
                return t;
            }
        }
        return null;
    }

    public synchronized void startDownload() {
        // A running worker picks up new tasks in its own loop, and no thread is started when
        // nothing is ready.
        if (mWorker != null || nextTask() == null) {
            return;
        }
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    VMISVideoPregressInfo task;
                    // Looking for work and clearing mWorker in one locked step means a
                    // startDownload call cannot see a worker that is about to quit without work.
                    synchronized (PersonDownloadCtl.this) {
                        task = nextTask();
                        if (task == null) {
                            mWorker = null;
                            return;
                        }
                    }
                    try {
                        // Runs outside the lock so other calls do not wait on the network.
                        download(task);
                    } catch (IOException e) {
                        FSLogcat.e(TAG, "download failed " + task.getUrl(), e);
                        synchronized (PersonDownloadCtl.this) {
                            mWorker = null;
                        }
                        notifyFailed(e);
                        return;
                    }
                }
            }
        }, TAG);
        mWorker.start();
    }

    private synchronized boolean isKept(VMISVideoPregressInfo task) {
        return mTasks.contains(task);
    }

    private void download(VMISVideoPregressInfo task) throws IOException {
        File dir = new File(FSVPlusApp.mFSVPlusApp.getFilesDir(), "download");
        dir.mkdirs();
        VMISVideoInfo video = task.getVideoInfo();
        File file = new File(dir, TextUtils.isEmpty(video.getMis_vid()) ? video.getVideo_id() : video.getMis_vid());
        // The path is set before any bytes arrive so deleteTasks can remove a partial file.
        task.setFilePath(file.getPath());
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            InputStream in = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown; progress then stays 0 until
            // the finished task is set to 100.
            long total = conn.getContentLength();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                // Each chunk first checks that the task is still in the list, so a deleted task
                // stops within one buffer.
                while ((n = in.read(buffer)) != -1 && isKept(task)) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic keeps done * 100 from overflowing; for example 500,000 of
                    // 2,000,000 bytes gives 25.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Observers are told only when the whole percent changes, so there are at most
                    // about a hundred posts per file.
                    if (progress != task.getProgress()) {
                        task.setProgress(progress);
                        notifyChanged();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // The task was deleted mid-download: its partial file is removed and nothing is saved.
        if (!isKept(task)) {
            file.delete();
            return;
        }
        task.setProgress(100);
        task.setFinished(true);
        FSLogcat.d(TAG, "downloaded " + file.getPath());
        // Progress is saved only when a task finishes, not while it downloads.
        save();
        notifyChanged();
    }

    private synchronized void save() {
        // The whole list is serialized under the lock, so the list cannot change during
        // serialization.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_DOWNLOAD_TASKS, new Gson().toJson(mTasks));
    }

    private void notifyChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the post runs, so observers always get the latest state,
                // not the state at posting time.
                List<VMISVideoPregressInfo> tasks = getTasks();
                for (PersonDownloadCtlObserver observer : new ArrayList<>(mObservers)) {
                    observer.onDataChanged(tasks);
                }
            }
        });
    }

    private void notifyFailed(final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PersonDownloadCtlObserver observer : new ArrayList<>(mObservers)) {
                    observer.onFailed(e);
                }
            }
        });
    }
}
