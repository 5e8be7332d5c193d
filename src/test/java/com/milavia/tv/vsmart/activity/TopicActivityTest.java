package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.vsmart.fragment.CommonFragment.FragmentType.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    static final VMISVideoInfo T100 = new Gson().fromJson("{topic_id:t100}", VMISVideoInfo.class);

    static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
        server();
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next() {
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    static ListView tapPlays(Activity a, int n, int i, String id) throws Exception {
        ListView l = a.findViewById(R.id.common_list);
        waitFor(() -> l.getAdapter().getCount() == n);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        plays(a, id);
        return l;
    }

    static void plays(Activity a, String id) throws Exception {
        VideoView v = a.findViewById(R.id.fs_play_video);
        waitFor(() -> v.isPlaying() && shadowOf(v).getVideoURIString().contains(id));
    }

    static String title(ListView l, int i) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.item_title)).getText().toString();
    }

    static boolean playing(Activity a) {
        return ((VideoView) a.findViewById(R.id.fs_play_video)).isPlaying();
    }

    static long pages(String p, String c) throws Exception {
        return server().received("/stat/page").stream().filter(m -> p.equals(m.get("page")) && c.equals(m.get("channel"))).count();
    }

    static TopicActivity topicPlaying() throws Exception {
        TopicActivity.start(T100, getApplication(), TOPIC);
        TopicActivity t = open(TopicActivity.class, next());
        tapPlays(t, 3, 0, "v2001");
        return t;
    }

    @Test
    public void eachStartListsTheTopicAndPlaysATap() throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("video_entity", T100);
        b.putSerializable("page_type", CommonFragment.PageType.TOPIC_COMMON);
        Class<?>[] types = {TopicListFragment.class, TopicNewsListFragment.class, TopicCommonListFragment.class};
        for (int i = 0; i < 3; i++) {
            if (i < 2) TopicActivity.start(T100, getApplication(), i == 0 ? TOPIC : NEWS_TOPIC_LIST);
            else TopicActivity.start(b, getApplication(), THEME);
            TopicActivity a = open(TopicActivity.class, next());
            assertEquals(types[i], a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            tapPlays(a, 3, i, "v200" + (i + 1));
        }
        TopicActivity t = topicPlaying();
        t.findViewById(R.id.fs_play_full).performClick();
        t.onBackPressed();
        assertFalse(t.isFinishing());
    }

    @Test
    public void startTypesSetTheirLabels() {
        CommonFragment.FragmentType[] types = {COLLECTION, HISTORY, THEME, TOPIC, SUBSCRIBE, MORE, SEARCH_RESULT, PLAY};
        String[] labels = {"collection", "history", "theme", "theme", "subscribe", "more", "result", "result"};
        for (int i = 0; i < types.length; i++) {
            TopicActivity.start(new Bundle(), getApplication(), types[i]);
            assertEquals(labels[i == 5 ? 4 : i], TopicActivity.mFr);
            TopicActivity.start(T100, getApplication(), types[i]);
            assertEquals(labels[i], TopicActivity.mFr);
        }
    }

    @Test
    public void playStartIsForResultOneAndBackOrCloseFinish() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActivity.start(T100, host, PLAY);
        IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, r.requestCode);
        TopicActivity a = open(TopicActivity.class, r.intent);
        assertEquals(1, shadowOf(a).getResultCode());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a = open(TopicActivity.class, r.intent);
        EventBus.getDefault().post(new TopicActivity.CloseMainActivity());
        assertTrue(a.isFinishing());
    }
}
