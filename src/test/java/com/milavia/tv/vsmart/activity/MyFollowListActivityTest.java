/*
 * Tests for the followed-topics list. With a stored logged-in user it lists two topics, opens
 * TopicActivity for a tapped row, and reports the 'subscribed' page on open and on each resume;
 * with no user it shows a login entry and lists once a user logs in and the page resumes. login()
 * stores user info and calls autoLogin() so no network login is needed, and topics() waits for the
 * two rows and checks that the login entry is hidden.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static com.milavia.tv.vsmart.activity.TopicActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFollowListActivityTest {
    @Before
    public void setUp() throws Exception {
        server();
        reset(FSUser.class, "sInstance");
    }

    static void login() {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO,
                "{user_id:'10001',token:'tk-alice-0001',code:'200'}");
        FSUser.getInstance().autoLogin();
    }

    static ListView topics(MyFollowListActivity a) throws Exception {
        ListView l = a.findViewById(R.id.common_list);
        waitFor(() -> l.getAdapter().getCount() == 2);
        assertEquals("Kitchen Basics", title(l, 1));
        assertEquals(View.GONE, a.findViewById(R.id.common_login).getVisibility());
        return l;
    }

    @Test
    public void listsFollowedTopicsAndATapOpensOne() throws Exception {
        login();
        long n = pages("subscribed", "");
        ActivityController<MyFollowListActivity> c = Robolectric.buildActivity(MyFollowListActivity.class).setup();
        ListView l = topics(c.get());
        // Tapping row 1 starts TopicActivity with topic t200 as video_entity and sets its static
        // mFr to "subscribe".
        l.performItemClick(null, 1, 1);
        Object t = shadowOf(c.get()).getNextStartedActivity().getSerializableExtra("video_entity");
        assertEquals("t200", ((VMISVideoInfo) t).getTopic_id());
        assertEquals("subscribe", TopicActivity.mFr);
        waitFor(() -> pages("subscribed", "") > n);
        // A pause and resume sends one more page report than the first open.
        c.pause().resume();
        waitFor(() -> pages("subscribed", "") > n + 1);
        // Recreation must keep exactly one fragment.
        assertEquals(1, c.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void loggedOutOffersLoginAndListsAfterIt() throws Exception {
        ActivityController<MyFollowListActivity> c = Robolectric.buildActivity(MyFollowListActivity.class).setup();
        c.get().findViewById(R.id.common_login).performClick();
        // With no user the login entry shows and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        login();
        // The list loads on resume once a user is stored.
        c.pause().resume();
        topics(c.get());
    }
}
