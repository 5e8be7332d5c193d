/*
 * Tests for LoginActivity against the local test server: password login, its error messages,
 * third-party authorisation results and their throttle, the register and reset-password H5 pages,
 * the WeChat answer, and the page report. setUp starts the server, resets the FSUser singleton and
 * opens a fresh page into a. Most outcomes are read from toasts: expect() waits until the latest
 * toast matches and then resets the toast record, so a later expect cannot match an old toast.
 * result() feeds onActivityResult an intent built from key and value pairs.
 */
package com.milavia.tv.vsmart.activity;

import static android.app.Activity.*;
import static com.milavia.tv.vsmart.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.VipPromptDialog;
import com.milavia.tv.vsmart.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The page under test; some tests replace it with a fresh open().
     */
    LoginActivity a;

    @Before
    public void setUp() throws Exception {
        server();
        reset(FSUser.class, "sInstance");
        a = open();
    }

    LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    EditText name(LoginActivity l) {
        return (EditText) l.findViewById(R.id.login_name);
    }

    void login(String n, String p) {
        name(a).setText(n);
        ((EditText) a.findViewById(R.id.login_password)).setText(p);
        tap(R.id.login_button);
    }

    void tap(int id) {
        a.findViewById(id).performClick();
    }

    void expect(String s) throws Exception {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> s.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
    }

    void expect(int res) throws Exception {
        expect(a.getString(res));
    }

    void result(int code, int result, String... extras) {
        Intent i = new Intent();
        // Extras are read in pairs: even index is the key, the next is its value; an odd count
        // indexes past the end.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        a.onActivityResult(code, result, i);
    }

    @Test
    public void passwordLoginKeepsTheUser() throws Exception {
        login("alice", "alice123");
        // A VipPromptDialog shows while the login request runs and is closed once the success
        // toast appears.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof VipPromptDialog && d.isShowing());
        expect(R.string.vip_login_success);
        assertFalse(d.isShowing());
        assertTrue(FSUser.getInstance().isLogin());
        assertEquals("10001", FSUser.getInstance().getUserInfo().getUser_id());
        // The caller receives result code 1 and result_status true, and the page finishes.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result_status", false));
        assertTrue(a.isFinishing());
        // A newly opened login page fills in the last user name.
        assertEquals("alice", name(open()).getText().toString());
        reset(FSUser.class, "sInstance");
        // After a reset, autoLogin() restores the token from the stored user info.
        FSUser.getInstance().autoLogin();
        assertEquals("tk-alice-0001", FSUser.getInstance().getUserInfo().getToken());
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        // Each refused login shows its own message: wrong password, then an unregistered name.
        login("alice", "wrong");
        expect(R.string.login_error_wrong_password);
        login("carol", "x");
        expect(R.string.login_error_username_not_registered);
        // This account's login closes the dialog and starts an activity with model_name MOBILE.
        login("erin", "erin789");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("MOBILE", shadowOf(a).getNextStartedActivity().getStringExtra("model_name"));
        String host = FSHttp.sHost;
        // The unreachable host makes the request fail; finally restores it so later tests still
        // reach the server.
        FSHttp.sHost = "http://127.0.0.1:1";
        try {
            login("alice", "alice123");
            expect(R.string.error_network);
        } finally {
            FSHttp.sHost = host;
        }
        // None of the failed or redirected logins logs the user in or closes the page.
        assertFalse(FSUser.getInstance().isLogin() || a.isFinishing());
    }

    @Test
    public void thirdPartyAuthorisationsAndTheirThrottle() throws Exception {
        // A cancelled authorisation result shows the cancel message.
        tap(R.id.login_third_party_qq);
        result(11101, RESULT_CANCELED);
        expect(R.string.user_auth_canceled);
        // About a second later another provider's tap is still throttled and shows auth_waiting
        // formatted with 1.
        Thread.sleep(1100);
        tap(R.id.login_third_party_weibo);
        expect(a.getString(R.string.auth_waiting, 1));
        // An OK result without openid and token is treated as denied.
        result(11101, RESULT_OK);
        expect(R.string.user_auth_deny);
        // A fresh page is opened before the successful attempt; the user id becomes qq_ plus the
        // openid.
        a = open();
        tap(R.id.login_third_party_qq);
        result(11101, RESULT_OK, "openid", "o1", "access_token", "t1");
        expect(R.string.vip_login_success);
        assertEquals("qq_o1", FSUser.getInstance().getUserInfo().getUser_id());
    }

    @Test
    public void h5PagesOpenForResultAndSigninLogsIn() throws Exception {
        // Register and forget-password both start FSUserH5Activity for request 100, told apart by
        // model_name SIGNIN or RPASSWORD.
        for (int id : new int[]{R.id.login_register, R.id.login_forget_password}) {
            tap(id);
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(100, r.requestCode);
            assertEquals(FSUserH5Activity.class.getName(), r.intent.getComponent().getClassName());
            assertEquals(id == R.id.login_register ? "SIGNIN" : "RPASSWORD", r.intent.getStringExtra("model_name"));
        }
        // Only a SIGNIN result with code 1 ends the login page; RPASSWORD leaves it open.
        result(100, 1, "model_name", "RPASSWORD");
        assertFalse(a.isFinishing());
        result(100, 1, "model_name", "SIGNIN");
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerLogsInTheNewUserForTheNextLaunchAndATakenNameIsRefused() throws Exception {
        tap(R.id.login_register);
        FSUserH5Activity h = Robolectric.buildActivity(FSUserH5Activity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        String page = shadowOf((WebView) h.findViewById(R.id.user_h5_webview)).getLastLoadedUrl();
        assertTrue(get(page).contains("/user/register"));
        // finishPage gets the server's register answer for a new account; its result is then
        // passed back to the login page as the system would.
        h.finishPage(get("/user/register?id=dave&password=d1"));
        shadowOf(h.getMainLooper()).idle();
        result(100, shadowOf(h).getResultCode(), "model_name", shadowOf(h).getResultIntent().getStringExtra("model_name"));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result_status", false));
        // The new user must survive a restart: after a reset and autoLogin(), a /user/refresh with
        // that id reaches the server and the id is kept.
        String id = FSUser.getInstance().getUserInfo().getUser_id();
        reset(FSUser.class, "sInstance");
        FSUser.getInstance().autoLogin();
        waitFor(() -> server().received("/user/refresh").stream().anyMatch(m -> id.equals(m.get("user_id"))));
        assertEquals(id, FSUser.getInstance().getUserInfo().getUser_id());
        // Registering the same name again gets an answer containing 350001.
        assertTrue(get("/user/register?id=dave&password=x").contains("350001"));
    }

    @Test
    public void weChatAnswerLogsInAndACancelShowsItsMessage() throws Exception {
        tap(R.id.login_third_party_weixin);
        // Cancel comes first and shows the cancel message; ERR_OK, which is 0 as the ternary
        // checks, then logs in as weixin_ plus the openId.
        for (int err : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK}) {
            SendAuth.Resp r = new SendAuth.Resp();
            r.errCode = err;
            r.openId = "w1";
            r.code = "c1";
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(r);
            expect(err == 0 ? R.string.vip_login_success : R.string.user_auth_canceled);
        }
        assertEquals("weixin_w1", FSUser.getInstance().getUserInfo().getUser_id());
    }

    String get(String url) throws Exception {
        // Paths starting with / get FSHttp.sHost prefixed; the \A delimiter makes Scanner return
        // the whole body as one token.
        return new Scanner(new URL(url.startsWith("/") ? FSHttp.sHost + url : url).openStream()).useDelimiter("\\A").next();
    }

    @Test
    public void pageIsReportedAndTopBarCloses() throws Exception {
        int n = server().received("/stat/page").size();
        a = open();
        // skip(n) ignores reports sent before this page opened.
        waitFor(() -> server().received("/stat/page").stream().skip(n).anyMatch(m -> "login".equals(m.get("page"))));
        tap(R.id.ui_top_bar_left);
        assertTrue(a.isFinishing());
    }
}
