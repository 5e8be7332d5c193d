/*
 * Robolectric tests for the credit web page. Each test opens CreditActivity, idles the main
 * looper, and reads the WebView's last loaded URL through its shadow to see which address or
 * javascript call the activity produced. They cover how the login state and the detail_url and
 * jump_url extras shape the mall URL, the bridge calls, and history, external links and the error
 * view driven through the page's WebViewClient. open() must run before url() or started(), because
 * both read the fields it sets.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {
    /**
     * Activity and content WebView from the latest open(); each open() replaces both.
     */
    CreditActivity a;
    WebView w;

    @Before
    public void setUp() throws Exception {
        server();
        reset(FSUser.class, "sInstance");
    }

    void open(Intent i) {
        a = Robolectric.buildActivity(CreditActivity.class, i).setup().get();
        w = (WebView) a.findViewById(R.id.userh5_content);
    }

    String url() {
        // Idles first so work queued on the main looper, such as a posted load, has run before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(w).getLastLoadedUrl();
    }

    /**
     * Idles through url() so a start queued on the looper is recorded, then returns the class name
     * of the next started activity; if none was started, getComponent() is reached on null and the
     * test fails.
     */
    String started() {
        url();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInUserGetsHisMallUrl() throws Exception {
        // Stored user info lets autoLogin() restore the user without a network login, so the URL
        // carries that id and token.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO, "{\"user_id\":\"10001\",\"token\":\"tk-alice-0001\"}");
        FSUser.getInstance().autoLogin();
        open(null);
        String u = url();
        // Expected shape: the quoted base address, the user fields, app_code with any word suffix,
        // then the fixed alliance and version, this device's fudid and business=2.
        assertTrue(u, u.matches(Pattern.quote(CreditActivity.BASE_URL) + "user_id=10001&token=tk-alice-0001&app_code=aphone_v_\\w+"
                + "&alliance=vsmart&version=1.0&fudid=" + FSApp.getInstance().getFudid() + "&business=2"));
        // With a detail_url extra the loaded address must not carry the token.
        open(new Intent().putExtra("detail_url", "https://other.example/?"));
        assertFalse(url().contains("token"));
        // After the singleton reset no user is restored, so the jump_url extra is appended as
        // dbredirect and there is no user_id.
        reset(FSUser.class, "sInstance");
        open(new Intent().putExtra("jump_url", "J"));
        assertTrue(url().endsWith("&business=2&dbredirect=J") && !url().contains("user_id"));
        // Request code 101 with result 1 reloads the page, and the new URL ends at business=2, so
        // the dbredirect part is gone.
        a.onActivityResult(101, 1, null);
        assertTrue(url().endsWith("&business=2"));
    }

    @Test
    public void bridgeOpensPagesAndAnswersTheSkin() {
        open(null);
        a.login();
        assertEquals(LoginActivity.class.getName(), started());
        // toPageInnerWeb without a type loads in this WebView; with type vip it starts
        // FSUserH5Activity instead.
        a.invoke("toPageInnerWeb", "{\"url\":\"http://m.example/p\"}");
        assertEquals("http://m.example/p", url());
        a.invoke("toPageInnerWeb", "{\"url\":\"http://m.example/v\",\"type\":\"vip\"}");
        assertEquals(FSUserH5Activity.class.getName(), started());
        // getPageSkin answers by loading a javascript: URL that calls the named callback with the
        // button colours.
        a.invoke("getPageSkin", "{\"callback\":\"cb\"}");
        assertEquals("javascript:cb({\"buttonColor\":\"rgb(255,106,0)\",\"buttonTextColor\":\"rgb(255,255,255)\"})", url());
    }

    @Test
    public void backWalksHistoryAndErrorsShowRetry() {
        open(null);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Records the start page and then two inner pages. Each is passed through
        // shouldOverrideUrlLoading as a page tap would be, so the activity builds its history.
        c.doUpdateVisitedHistory(w, url(), false);
        for (String p : new String[]{"http://m.example/a", "http://m.example/b"}) {
            c.shouldOverrideUrlLoading(w, p);
            c.doUpdateVisitedHistory(w, p, false);
        }
        // A link on another host is handed to an ACTION_VIEW intent outside the page.
        c.shouldOverrideUrlLoading(w, "https://other.example/x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // tel: link must be handled without such a crash.
        shadowOf(a.getApplication()).checkActivities(true);
        c.shouldOverrideUrlLoading(w, "tel:123");
        // Back walks one step, from page b to page a, and the activity stays open.
        a.onBackPressed();
        assertEquals("http://m.example/a", url());
        assertFalse(a.isFinishing());
        // Error -2 swaps the WebView for the error view; the retry button swaps them back.
        c.onReceivedError(w, -2, "down", "http://m.example/a");
        View e = a.findViewById(R.id.no_data_errorview);
        assertTrue(e.isShown() && !w.isShown());
        e.findViewById(R.id.ui_error_retry).performClick();
        assertTrue(w.isShown() && !e.isShown());
        // After the retry load is recorded as page a, back finishes the activity rather than
        // loading another page.
        c.doUpdateVisitedHistory(w, "http://m.example/a", false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
