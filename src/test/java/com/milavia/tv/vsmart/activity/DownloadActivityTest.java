package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.vsmart.activity.TopicActivityTest.*;
import static org.junit.Assert.*;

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
        long n = pages("free", "");
        DownloadActivity a = open(DownloadActivity.class, null);
        ListView l = tapPlays(a, 9, 3, "v2004");
        assertEquals("Station Piano Session", title(l, 8));
        for (int i : new int[]{8, 1}) l.getAdapter().getView(i, null, l).findViewById(R.id.item_download).performClick();
        assertEquals("m1002", PersonDownloadCtl.getInstance().getTasks().get(1).getVideoInfo().getMis_vid());
        waitFor(() -> pages("free", "") > n);
    }

    @Test
    public void openingStopsAnotherPagePlayerAndCloseEventFinishes() throws Exception {
        TopicActivity t = topicPlaying();
        DownloadActivity a = open(DownloadActivity.class, null);
        waitFor(() -> !playing(t));
        EventBus.getDefault().post(new DownloadActivity.CloseMainActivity());
        assertTrue(a.isFinishing());
        assertFalse(t.isFinishing());
    }
}
