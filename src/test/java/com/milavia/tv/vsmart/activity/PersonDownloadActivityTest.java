/*
 * Drives PersonDownloadActivity against the stub server started by TestSupport, with download
 * tasks seeded as JSON in PREF_DOWNLOAD_TASKS and the controller singleton dropped before each
 * activity is built. Helpers read the page's state: the notice badge, the two tabs' lists and the
 * page reports sent to /stat/page. The tests cover finishing a download, the Wi-Fi-only rule and
 * free-space rule behind the badge, and edit mode.
 */
package com.milavia.tv.vsmart.activity;

import static android.net.ConnectivityManager.*;
import static com.milavia.tv.fscommon.config.FSPreference.PrefID.*;
import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.vsmart.activity.PersonCollectionActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.*;
import android.view.View;
import android.widget.VideoView;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PersonDownloadActivityTest {
    PersonDownloadActivity a;
    PersonDownloadCtl ctl;
    /**
     * How many /stat/page reports have been seen already, so page() matches only newer ones.
     */
    int n;

    void open(String tasks) throws Exception {
        // Drops the controller singleton so the next getInstance() reads the tasks seeded below
        // instead of keeping the previous ones.
        reset(PersonDownloadCtl.class, "sInstance");
        n = server().received("/stat/page").size();
        FSPreference.instance().putString(PREF_DOWNLOAD_TASKS, tasks);
        a = Robolectric.buildActivity(PersonDownloadActivity.class).setup().get();
        ctl = PersonDownloadCtl.getInstance();
    }

    /**
     * A negative type clears the active network, so the app sees no connection at all.
     */
    void net(int type) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Calls onDataChanged(null) so the notice is refreshed before it is read; "-" means the notice
     * is hidden.
     */
    String badge() {
        a.onDataChanged(null);
        return a.downloadNotice.getVisibility() == View.VISIBLE ? a.downloadNotice.getText().toString() : "-";
    }

    CommonFragment tab(int i) {
        return (CommonFragment) a.fragmentList.get(i);
    }

    void page(String p) throws Exception {
        // Polls until a report for page p arrives after index n, then moves n past all reports
        // seen so far.
        waitFor(() -> server().received("/stat/page").stream().skip(n).anyMatch(m -> p.equals(m.get("page"))));
        n = server().received("/stat/page").size();
    }

    @Test
    public void aTaskDownloadsIntoAppStorageAndEndsInTab0() throws Exception {
        open(null);
        page("download");
        ctl.addTask(v(1), null);
        waitFor(() -> tab(0).mVideoInfoList.size() == 1);
        File f = new File(ctl.getTasks().get(0).getFilePath());
        assertEquals(65536, f.length());
        assertTrue(f.getPath().startsWith(a.getFilesDir().getPath()));
        assertTrue(tab(1).mVideoInfoList.isEmpty());
        // Counts /play requests so the check below can show that playing a finished task sends no
        // new request.
        int plays = server().received("/play").size();
        item(tab(0).getView().findViewById(R.id.common_list), 0);
        assertEquals(f.getPath(), shadowOf((VideoView) a.findViewById(R.id.fs_play_video)).getVideoURIString());
        assertEquals(plays, server().received("/play").size());
        assertEquals("m1001", FSDB.instance().getPersonHistoryAPI().getHistories().get(0).getVideoInfo().getMis_vid());
        // A new controller reloads the tasks from the preference, so the task must still be
        // finished.
        reset(PersonDownloadCtl.class, "sInstance");
        assertTrue(PersonDownloadCtl.getInstance().getTasks().get(0).isFinished());
    }

    @Test
    public void wifiOnlyOnMobileDownloadsNothingAndBadgeRules() throws Exception {
        open(null);
        assertEquals("-", badge());
        FSPreference.instance().putBoolean(PREF_DOWNLOAD_ONLY_UNDER_WIFI, true);
        ctl.addTask(v(2), null);
        // Waits until the task has its file URL, then sleeps so a download that ignored the
        // Wi-Fi-only rule would have requested the file.
        waitFor(() -> ctl.getTasks().get(0).getUrl() != null);
        Thread.sleep(300);
        assertTrue(server().received("/file/v2002_sd.mp4").isEmpty());
        assertEquals("!", badge());
        net(TYPE_WIFI);
        // The test expects "!" while the files directory has too little free space, and "1" once
        // it has enough.
        ShadowStatFs.registerStats(a.getFilesDir(), 10240, 10240, 10240);
        assertEquals("!", badge());
        ShadowStatFs.registerStats(a.getFilesDir(), 20000, 20000, 20000);
        assertEquals("1", badge());
        net(-1);
        assertEquals("!", badge());
        net(TYPE_MOBILE);
        // The test expects this click on the settings page's Wi-Fi-only switch to let the waiting
        // task finish on a mobile network.
        Robolectric.buildActivity(PersonSettingActivity.class).setup().get().findViewById(R.id.settings_wifi_only).performClick();
        waitFor(() -> ctl.getTasks().get(0).isFinished());
        reset(PersonDownloadCtl.class, "sInstance");
        // Seeds 100 empty unfinished tasks ("[{}" plus 99 copies of ",{}"); the badge is expected
        // to show "99".
        FSPreference.instance().putString(PREF_DOWNLOAD_TASKS, "[{}" + new String(new char[99]).replace("\0", ",{}") + "]");
        assertEquals("99", badge());
    }

    @Test
    public void editLabelDeletesChosenAndTabOrBackLeavesEdit() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x");
        f.createNewFile();
        // Seeds one finished task whose file exists and one unfinished task, so each tab lists one
        // video.
        open("[{videoInfo:{mis_vid:m1001},finished:true,filePath:'" + f + "'},{videoInfo:{mis_vid:m1002}}]");
        String edit = a.getString(R.string.edit);
        a.mCancleText.performClick();
        assertEquals(a.getString(R.string.edit_complete), a.mCancleText.getText());
        View del = tab(0).getView().findViewById(R.id.common_delete);
        assertTrue(del.isShown());
        a.mCancleText.performClick();
        assertFalse(del.isShown());
        a.mCancleText.performClick();
        // Switching tabs sends a "downloading" page report and is expected to leave edit mode on
        // both tabs.
        a.mViewPager.setCurrentItem(1);
        page("downloading");
        assertFalse(del.isShown());
        assertEquals(edit, a.mCancleText.getText());
        a.mCancleText.performClick();
        // Back while editing is expected to leave edit mode and keep the activity open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(edit, a.mCancleText.getText());
        a.mViewPager.setCurrentItem(0);
        a.mCancleText.performClick();
        item(tab(0).getView().findViewById(R.id.common_list), 0);
        del.performClick();
        // Deleting the chosen finished task removes its file, keeps only the other task and hides
        // the edit label.
        assertFalse(f.exists());
        assertEquals(1, ctl.getTasks().size());
        assertFalse(a.mCancleText.isShown());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
