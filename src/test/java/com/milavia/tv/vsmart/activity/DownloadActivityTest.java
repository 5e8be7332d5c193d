/*
 * Tests for DownloadActivity: the server-provided video list, playing a row in the attached
 * player, queuing downloads through PersonDownloadCtl, the player floating when its row scrolls
 * away, and the EventBus close event. Shared helpers open the activity, tap rows and wait for
 * asynchronous results. setUp resets the download controller's singleton so tasks queued by an
 * earlier test cannot shift task indices.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.fsplayview.control.BaseViewControl.ScreenMode.*;
import static com.milavia.tv.vsmart.activity.PersonCollectionActivityTest.item;
import static com.milavia.tv.vsmart.activity.TopicActivityTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Before
    public void setUp() throws Exception {
        reset(PersonDownloadCtl.class, "sInstance");
    }

    @Test
    public void listsPlaysAndDownloadsTheServerVideos() throws Exception {
        // The 'free' page report count is taken before opening, so the final wait can see a new
        // report.
        long n = pages("free", "");
        DownloadActivity a = open(DownloadActivity.class, null);
        ListView l = tapPlays(a, 9, 3, "v2004");
        assertEquals("Station Piano Session", title(l, 8));
        // Download buttons are tapped on row 8 and then row 1, so task index 1 is the second tap's
        // video, m1002.
        for (int i : new int[]{8, 1}) l.getAdapter().getView(i, null, l).findViewById(R.id.item_download).performClick();
        assertEquals("m1002", PersonDownloadCtl.getInstance().getTasks().get(1).getVideoInfo().getMis_vid());
        // The page report is sent asynchronously, so the test waits for the count to grow instead
        // of asserting at once.
        waitFor(() -> pages("free", "") > n);
    }

    @Test
    public void theAttachedPlayerFloatsWhileItsRowIsOutOfSight() throws Exception {
        DownloadActivity a = open(DownloadActivity.class, null);
        ListView l = a.findViewById(R.id.common_list);
        waitFor(() -> l.getChildCount() > 0);
        item(l, 0);
        View slide = a.findViewById(R.id.slide_to_dismiss);
        // The slide view's translation is kept to check that the float and return round trip
        // leaves it unchanged.
        float y = slide.getTranslationY();
        // Selecting row 2 takes row 0, which holds the player, out of sight and the player goes
        // FLOAT; selecting row 0 again brings it back to SMALL.
        for (int i : new int[]{2, 0}) {
            l.setSelection(i);
            waitFor(() -> a.mPlayerView.getCurMode() == (i == 2 ? FLOAT : SMALL));
        }
        assertEquals(y, slide.getTranslationY(), 0);
    }

    @Test
    public void openingStopsAnotherPagePlayerAndCloseEventFinishes() throws Exception {
        // A player already running on a topic page must stop once the download page opens.
        TopicActivity t = topicPlaying();
        DownloadActivity a = open(DownloadActivity.class, null);
        waitFor(() -> !playing(t));
        // The close event finishes the download page while the topic page stays.
        EventBus.getDefault().post(new DownloadActivity.CloseMainActivity());
        assertTrue(a.isFinishing());
        assertFalse(t.isFinishing());
    }
}
