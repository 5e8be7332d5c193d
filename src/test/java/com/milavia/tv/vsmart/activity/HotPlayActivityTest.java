/*
 * Tests for HotPlayActivity opened on a three-video list. hot() parses the list with Gson, passes
 * the middle video as the one to show to HotPlayActivity.start with the channel, and opens the
 * activity from the intent given by next(). The tests check the title, continuous play to the end
 * of the list, the page report, single fragment after recreation, and stopping a player on another
 * page.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.vsmart.activity.TopicActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotPlayActivityTest {
    static HotPlayActivity hot(String channel) throws Exception {
        // Index 1, titled Knife Skills, is passed as the starting video, so the page opens on the
        // middle entry.
        List<VMISVideoInfo> v = Arrays.asList(new Gson().fromJson("[{mis_vid:m1004},{mis_vid:m1005,title:'Knife Skills'},{mis_vid:m1006}]", VMISVideoInfo[].class));
        HotPlayActivity.start(getApplication(), v.get(1), v, channel, 1, "hot");
        return open(HotPlayActivity.class, next());
    }

    @Test
    public void opensAtThePositionAndGoesOnToTheNext() throws Exception {
        long n = pages("smallvideo", "7");
        HotPlayActivity a = hot("7");
        assertEquals("Knife Skills", ((TextView) a.findViewById(R.id.hot_title)).getText().toString());
        plays(a, "v2005");
        waitFor(() -> pages("smallvideo", "7") > n);
        VideoView v = a.findViewById(R.id.fs_play_video);
        // Firing the VideoView's completion listener moves on to the next entry; after the last
        // entry ends, the done view shows because nothing follows.
        shadowOf(v).getOnCompletionListener().onCompletion(null);
        plays(a, "v2006");
        shadowOf(v).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fs_play_done).getVisibility());
        // A page built from the same intent and then recreated must hold exactly one fragment, not
        // a second one added on restore.
        assertEquals(1, Robolectric.buildActivity(HotPlayActivity.class, a.getIntent()).setup().recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void openingStopsAPagePlayer() throws Exception {
        TopicActivity t = topicPlaying();
        hot("3");
        assertFalse(playing(t));
    }
}
