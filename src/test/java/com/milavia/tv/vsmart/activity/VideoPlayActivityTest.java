package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.server;
import static com.milavia.tv.vsmart.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.api.PersonHistoryAPI;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.fsplayview.control.BaseViewControl.ScreenMode;
import com.milavia.tv.stubserver.StubServer;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.TestSupport;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.playcontrol.DownloadPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private static final String T1 = "Morning Ride Through the Old Town", M1 = "mis_vid:m1001,video_id:v2001,title:'" + T1 + "'";
    private VideoPlayActivity a;

    @Before
    public void setUp() throws Exception {
        server();
        TestSupport.reset(FSUser.class, "sInstance");
    }

    private VideoPlayActivity open(String json) {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayActivity.start(app, new Gson().fromJson("{" + json + "}", VMISVideoInfo.class));
        return a = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void loaded(boolean ads) throws Exception {
        waitFor(() -> url() != null && a.findViewById(R.id.info_title) != null && !text(R.id.info_title).isEmpty()
                && !text(R.id.comment_num).isEmpty() && (!ads || still().getChildCount() > 1 && row(1).startsWith("Ad")));
    }

    private String url() {
        return shadowOf((VideoView) a.mPlayerView.findViewById(R.id.fs_play_video)).getVideoURIString();
    }

    private void end() {
        shadowOf((VideoView) a.mPlayerView.findViewById(R.id.fs_play_video)).getOnCompletionListener().onCompletion(null);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ViewGroup still() {
        return (ViewGroup) a.findViewById(R.id.relate_still_list);
    }

    private String row(int i) {
        return ((TextView) still().getChildAt(i)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void opensAVideoWithItsData() throws Exception {
        open(M1);
        loaded(true);
        assertTrue(url().endsWith("/file/v2001_sd.mp4"));
        assertEquals(T1, text(R.id.info_title));
        assertEquals("A calm ride along the river before the shops open.", text(R.id.info_desc));
        assertEquals("cycling,city", text(R.id.info_tag));
        assertEquals("1200 plays", text(R.id.toolbar_play_num));
        assertEquals("35", text(R.id.toolbar_like_num));
        assertEquals("Comments (2)", text(R.id.comment_num));
        ListView list = (ListView) a.findViewById(R.id.video_content_list);
        assertEquals("Lovely light on the bridge.", ((VMISCommentEntity.Comment) list.getItemAtPosition(1)).getContent());
        assertEquals(4, still().getChildCount());
        assertEquals("Fixing a Flat in Five Minutes|Ad: Sponsored: Trail Shoes|Night Lanes|Ad: Sponsored: Bike Lights",
                row(0) + "|" + row(1) + "|" + row(2) + "|" + row(3));
        click(R.id.fs_play_relation);
        ListView pop = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(6, pop.getCount());
        assertEquals(ListView.INVALID_POSITION, pop.getCheckedItemPosition());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode);
    }

    @Test
    public void playNextWalksASlideBlockOfTheTopicsOtherVideos() throws Exception {
        open("mis_vid:m1004,video_id:v2004,topic_id:t200");
        loaded(false);
        for (String vid : new String[]{"v2005", "v2006"}) {
            waitFor(() -> a.mPlayData.relationVideos != null);
            end();
            waitFor(() -> url().endsWith(vid + "_sd.mp4"));
        }
        end();
        assertEquals(View.VISIBLE, a.mPlayerView.findViewById(R.id.fs_play_done).getVisibility());
    }

    @Test
    public void tapAndPlayNextWalkTheStillBlockPastAdsToPlayDone() throws Exception {
        open(M1);
        loaded(true);
        still().getChildAt(2).performClick();
        View old = still().getChildAt(0);
        waitFor(() -> url().endsWith("v2003_sd.mp4") && still().getChildAt(0) != old);
        int plays = server().received("/play").size();
        still().getChildAt(2).performClick();
        assertEquals(plays, server().received("/play").size());
        assertEquals(2, a.mPlayData.curPosition);
        assertTrue(still().getChildAt(2).isActivated());
        waitFor(() -> a.mPlayData.curResolution != null);
        click(R.id.btn_download);
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) pop.getContentView().findViewById(R.id.download_video_list);
        assertTrue(pop instanceof DownloadPopupWindow && pop.isShowing());
        assertEquals(5, rows.getChildCount());
        assertTrue(rows.getChildAt(2).isActivated());

        for (int i = 4; i < 6; i++) {
            end();
            View prev = still().getChildAt(0);
            String vid = "v200" + i;
            waitFor(() -> url().endsWith(vid + "_sd.mp4") && still().getChildAt(0) != prev);
            assertEquals(i, a.getCurPosition());
            assertEquals(i, a.mPlayData.curPosition);
            assertEquals(6, still().getChildCount());
        }
        assertFalse(pop.isShowing());
        end();
        assertEquals(View.VISIBLE, a.mPlayerView.findViewById(R.id.fs_play_done).getVisibility());
        assertEquals(5, a.getCurPosition());
        VideoPlayActivity.start(a, new Gson().fromJson("{" + M1 + "}", VMISVideoInfo.class));
        a.onNewIntent(shadowOf(a).getNextStartedActivity());
        assertEquals(-1, a.mPlayData.curPosition);
    }

    @Test
    public void likeAndCollectToggleAndAreKept() throws Exception {
        open(M1);
        loaded(false);
        click(R.id.toolbar_like_button);
        click(R.id.toolbar_collect_button);
        assertEquals("36", text(R.id.toolbar_like_num));
        assertEquals(T1, FSDB.instance().getMyCollectionAPI().getMyCollections().get(0).getTitle());
        open(M1);
        loaded(false);
        assertTrue(a.findViewById(R.id.toolbar_like_button).isActivated());
        assertTrue(a.findViewById(R.id.toolbar_collect_button).isActivated());
        assertEquals("36", text(R.id.toolbar_like_num));
        click(R.id.toolbar_like_button);
        click(R.id.toolbar_collect_button);
        assertEquals("35", text(R.id.toolbar_like_num));
        assertFalse(a.findViewById(R.id.toolbar_like_button).isActivated());
        assertTrue(FSDB.instance().getMyCollectionAPI().getMyCollections().isEmpty());
    }

    @Test
    public void noVideoFailedDetailAndVideoIdOnly() throws Exception {
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, new Intent()).setup().get().isFinishing());
        String host = FSHttp.sHost;
        FSHttp.sHost = "http://127.0.0.1:1";
        try {
            open(M1);
            waitFor(() -> a.findViewById(R.id.ui_loading_error).getVisibility() == View.VISIBLE);
            assertEquals("Network unavailable", text(R.id.ui_loading_text));
            assertEquals("0 plays", text(R.id.toolbar_play_num));
            assertEquals("", text(R.id.info_title));
            click(R.id.btn_download);
            assertEquals(a.getString(R.string.can_not_download_when_video_loading), ShadowToast.getTextOfLatestToast());
        } finally {
            FSHttp.sHost = host;
        }
        open("video_id:v2009,title:Piano");
        loaded(false);
        assertEquals("Station Piano Session", text(R.id.info_title));
        assertEquals("75 plays", text(R.id.toolbar_play_num));
        assertTrue(url().endsWith("v2009_sd.mp4"));
        click(R.id.share_button);
        assertEquals(200, ((HttpURLConnection) new URL(a.mPlayData.info.getShare()).openConnection()).getResponseCode());
        for (int i = 0; i < 2; i++) {
            click(R.id.toolbar_collect_button);
            assertEquals(1 - i, FSDB.instance().getMyCollectionAPI().getMyCollections().size());
        }
        open("video_id:v2009,title:Piano");
        PersonHistoryAPI history = FSDB.instance().getPersonHistoryAPI();
        assertEquals(2, history.getHistories().size());
        history.deleteHistory(history.getHistories().get(0).getVideoInfo());
        assertEquals("m1001", history.getHistories().get(0).getVideoInfo().getMis_vid());
        a.setmCurVideoInfo(new Gson().fromJson("{video_id:v2003}", VMISVideoInfo.class), 0, false);
        waitFor(() -> String.valueOf(url()).endsWith("v2003_sd.mp4"));
        open("mis_vid:m1008");
        loaded(false);
    }

    @Test
    public void adjacentAndTrailingAdsLeaveTheRelatedVideosWhole() throws Exception {
        Field f = StubServer.class.getDeclaredField("mAds");
        f.setAccessible(true);
        JsonObject ads = (JsonObject) f.get(server());
        JsonArray old = ads.getAsJsonArray("APE_PPV");
        ads.add("APE_PPV", new Gson().fromJson("[{location:2,title:A},{location:3,title:B},{location:9,title:C}]", JsonArray.class));
        try {
            open(M1);
            loaded(true);
            waitFor(() -> a.mPlayData.curResolution != null);
            click(R.id.btn_download);
            View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(5, ((ViewGroup) pop.findViewById(R.id.download_video_list)).getChildCount());
            View prev = still().getChildAt(0);
            a.setmCurVideoInfo(a.mPlayData.relationVideos.get(5), 5, false);
            waitFor(() -> url().endsWith("v2005_sd.mp4") && still().getChildAt(0) != prev);
            end();
            assertEquals(View.VISIBLE, a.mPlayerView.findViewById(R.id.fs_play_done).getVisibility());
        } finally {
            ads.add("APE_PPV", old);
        }
    }

    @Test
    public void commentNeedsLoginAndBackLeavesFullScreenFirst() throws Exception {
        open("mis_vid:m1003,video_id:v2003,title:'Night Lanes'");
        loaded(false);
        click(R.id.comment_entry);
        ((TextView) a.findViewById(R.id.comment_input)).setText("Nice lanes");
        click(R.id.comment_send);
        assertEquals(101, shadowOf(a).getNextStartedActivityForResult().requestCode);
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO, "{user_id:'10001',token:'tk-alice-0001',code:'200'}");
        FSUser.getInstance().autoLogin();
        a.onActivityResult(101, 1, null);
        ListView list = (ListView) a.findViewById(R.id.video_content_list);
        waitFor(() -> list.getCount() > 1 && "Nice lanes".equals(((VMISCommentEntity.Comment) list.getItemAtPosition(1)).getContent()));
        assertEquals("10001", server().received("/comment/publish").get(0).get("uid"));

        click(R.id.fs_play_full);
        assertEquals(ScreenMode.FULL, a.mPlayerView.getCurMode());
        a.onBackPressed();
        assertEquals(ScreenMode.SMALL, a.mPlayerView.getCurMode());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
