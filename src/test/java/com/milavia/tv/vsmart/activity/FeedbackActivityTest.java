/*
 * Tests for the feedback form: a filled form reaching /feedback and closing the page, and the
 * blank, failing and offline cases. submit() types a question and a fixed contact and clicks
 * submit. sent() and pages() count requests seen by the local test server; they are read before
 * opening so later checks only look at new requests.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.milavia.tv.vsmart.R.id.*;
import static com.milavia.tv.vsmart.R.string.*;

import android.net.ConnectivityManager;
import android.widget.TextView;
import com.milavia.tv.fsnet.rest.FSHttp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
  FeedbackActivity f;
  TextView t(int id) { return f.findViewById(id); }
  void submit(String question) {
    t(feedback_problem_content).setText(question);
    t(feedback_contact_edit).setText("a@b.c");
    f.findViewById(feedback_submit_btn).performClick();
  }
  void open() { f = Robolectric.buildActivity(FeedbackActivity.class).setup().get(); }
  boolean toast(int res) { return f.getString(res).equals(ShadowToast.getTextOfLatestToast()); }
  int sent() throws Exception { return server().received("/feedback").size(); }
  long pages() throws Exception {
    return server().received("/stat/page").stream().filter(p -> "feedback".equals(p.get("page"))).count();
  }

  @Test
  public void feedbackReachesTheServerAndThePageCloses() throws Exception {
    int n = sent();
    open();
    submit(" Playback stops ");
    waitFor(() -> f.isFinishing());
    // Spaces around the question are trimmed before sending, and both fields are emptied after
    // success.
    assertEquals("{contact=a@b.c, question=Playback stops}", server().received("/feedback").get(n).toString());
    assertEquals("", t(feedback_problem_content).getText() + "" + t(feedback_contact_edit).getText());
    assertTrue(toast(submitsuccess));
  }

  @Test
  public void blankFailedAndOfflineSubmissionsAndPageReport() throws Exception {
    long reports = pages();
    int n = sent();
    open();
    // The page report is sent asynchronously once the form opens.
    waitFor(() -> pages() > reports);
    // A question of only spaces gets the description prompt toast and sends nothing.
    submit("   ");
    assertTrue(toast(feedbback_question_description));
    String host = FSHttp.sHost;
    // An unused local port makes the request fail; the typed question stays and the page stays
    // open.
    FSHttp.sHost = "http://127.0.0.1:1";
    submit("Q");
    waitFor(() -> toast(submitfail));
    FSHttp.sHost = host;
    assertEquals("Q", t(feedback_problem_content).getText().toString());
    assertFalse(f.isFinishing());
    // With no active network the submit is refused before any request, so the /feedback count
    // equals the one taken at the start.
    shadowOf(f.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    submit("Q");
    assertTrue(toast(check_net_tip));
    assertEquals(n, sent());
  }
}
