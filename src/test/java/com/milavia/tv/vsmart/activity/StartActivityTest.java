/*
 * Tests StartActivity's launch with the stub server: the splash fragment chosen for each app type,
 * the delay before MainActivity opens, the launch report to /stat/strap, and the credit request.
 * That request sends the kept user and stores its counts in preferences. Singletons and static
 * fields that these tests change are reset by reflection around each test. A reflection helper is
 * also checked on a local class.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.server;
import static com.milavia.tv.vsmart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.config.FSPreference.PrefID;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.TestSupport;
import com.milavia.tv.vsmart.fragment.StartCarFragment;
import com.milavia.tv.vsmart.fragment.StartGameFragment;
import com.milavia.tv.vsmart.fragment.StartLiftFragment;
import com.milavia.tv.vsmart.fragment.StartPopularFragment;
import com.milavia.tv.vsmart.fragment.StartSmartFragment;
import com.milavia.tv.vsmart.fragment.StartSportFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Starts the stub server and drops the FSUser singleton, so each launch reads PREF_USER_INFO
     * afresh.
     */
    @Before
    public void setUp() throws Exception {
        server();
        TestSupport.reset(FSUser.class, "sInstance");
    }

    /**
     * Clears the app type set by setAppType so it does not carry over into later tests.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.reset(FSAppType.class, "sName");
    }

    @Test
    public void launchShowsSplashThenMain() throws Exception {
        int straps = server().received("/stat/strap").size();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.start_container);
        assertTrue(start instanceof StartSmartFragment);
        assertNull(FSUser.getInstance().getUserInfo());
        assertTrue(FSMediaScreen.mWidth > 0);
        assertEquals(FSMediaScreen.mWidth * 9 / 16, FSMediaScreen.mSmallHeight);
        // The stub server's credit answer is expected to store "5" as the open count.
        waitFor(() -> "5".equals(FSPreference.instance().getString(PrefID.PREF_CREDIT_OPEN_NUM)));
        waitFor(() -> server().received("/stat/strap").size() > straps);
        List<Map<String, String>> strap = server().received("/stat/strap");
        assertEquals("yes", strap.get(strap.size() - 1).get("status"));
        System.out.println("Launch: " + activity.getClass().getSimpleName() + " shows " + start.getClass().getSimpleName()
                + ", strap report " + strap.get(strap.size() - 1));

        // Back does not finish the splash; after 2 seconds, past SPLASH_DELAY of 1500 ms, the
        // pending runnable starts MainActivity and finishes this activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        System.out.println("Launch: then opens " + next.getComponent().getShortClassName());
    }

    @Test
    public void eachAppTypeShowsItsStartFragment() throws Exception {
        // Each type maps to the fragment at the same index; "other" is expected to put no fragment
        // into start_container.
        String[] types = {"aphone_v_life", "aphone_v_sport", "aphone_v_popular", "aphone_v_game", "aphone_v_car", "other"};
        Class<?>[] fragments = {StartLiftFragment.class, StartSportFragment.class, StartPopularFragment.class,
                StartGameFragment.class, StartCarFragment.class, null};
        for (int i = 0; i < types.length; i++) {
            setAppType(types[i]);
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.start_container);
            assertEquals(types[i], fragments[i], start == null ? null : start.getClass());
        }
    }

    @Test
    public void creditTasksStoreKnownIdsAndReportOpenWithTheKeptUser() throws Exception {
        // A kept user in the preference is read at launch, so the credit report is expected to
        // carry its id and token.
        FSPreference.instance().putString(PrefID.PREF_USER_INFO, "{\"user_id\":\"10001\",\"token\":\"tk-alice-0001\",\"code\":\"200\"}");
        int reports = server().received("/credit/report").size();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("10001", FSUser.getInstance().getUserInfo().getUser_id());
        waitFor(() -> server().received("/credit/report").size() > reports);
        Map<String, String> report = server().received("/credit/report").get(reports);
        assertEquals("open", report.get("type"));
        assertEquals("10001", report.get("uid"));
        assertEquals("tk-alice-0001", report.get("token"));
        // Counts named in the credit answer are stored; PREF_CREDIT_PICK_NUM is expected to stay
        // unset.
        assertEquals("2", FSPreference.instance().getString(PrefID.PREF_CREDIT_PLAY_NUM));
        assertEquals("50", FSPreference.instance().getString(PrefID.PREF_CREDIT_REGISTER_NUM));
        assertNull(FSPreference.instance().getString(PrefID.PREF_CREDIT_PICK_NUM));
    }

    @Test
    public void creditReportOfALoggedOutUserIsEmptyAndAFailedRequestKeepsThePreferences() throws Exception {
        int reports = server().received("/credit/report").size();
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> server().received("/credit/report").size() > reports);
        // With no kept user the report is sent with an empty uid.
        assertEquals("", server().received("/credit/report").get(reports).get("uid"));

        String host = FSHttp.sHost;
        // Points requests at port 1 of the local host, where the credit request is expected to
        // fail.
        FSHttp.sHost = "http://127.0.0.1:1";
        try {
            FSPreference.instance().putString(PrefID.PREF_CREDIT_OPEN_NUM, "old");
            Robolectric.buildActivity(StartActivity.class).setup();
            // Gives the failing request time to finish, then runs its callbacks on the main looper
            // before checking that "old" was kept.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("old", FSPreference.instance().getString(PrefID.PREF_CREDIT_OPEN_NUM));
        } finally {
            // sHost is static, so it is restored even when an assertion fails.
            FSHttp.sHost = host;
        }
    }

    @Test
    public void invokeMethodExceptionSafeCallsDeclaredMethodsOnly() {
        Target target = new Target();
        // A TypedObject holding null with type IBinder matches take(IBinder), so the private
        // method runs once.
        StartActivity.invokeMethodExceptionSafe(target, "take", new StartActivity.TypedObject(null, IBinder.class));
        assertEquals(1, target.calls);
        // An unknown name, an argument of the wrong type and a null target are each expected to
        // call nothing and let no exception escape.
        StartActivity.invokeMethodExceptionSafe(target, "missing");
        StartActivity.invokeMethodExceptionSafe(target, "take", new StartActivity.TypedObject("x", String.class));
        StartActivity.invokeMethodExceptionSafe(null, "take");
        assertEquals(1, target.calls);
    }

    /**
     * Its only method is private, so a call can reach it only through the declared methods.
     */
    private static class Target {
        int calls;

        private void take(IBinder binder) {
            calls++;
        }
    }

    /**
     * Writes the static sName by reflection so StartActivity picks the start fragment for that app
     * type.
     */
    private static void setAppType(String type) throws Exception {
        java.lang.reflect.Field f = FSAppType.class.getDeclaredField("sName");
        f.setAccessible(true);
        f.set(null, type);
    }
}
