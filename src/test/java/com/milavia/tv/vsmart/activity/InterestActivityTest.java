/*
 * Tests for the interest picker: six tags loaded from the server, tapping tags to toggle them,
 * saving the choice to preferences on OK, sending an interest event and posting
 * MainActivity.NotifyRefresh. open() checks that loading shows right after create, then starts the
 * activity and waits for loading to end. state() turns the loading view into a string: empty when
 * hidden, "loading" while its progress shows, otherwise the message text.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.R.id.*;
import static com.milavia.tv.vsmart.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.vsmart.R;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {
  InterestActivity a;
  /**
   * Counts NotifyRefresh events received while this test object is registered on EventBus.
   */
  int posted;
  @Subscribe public void on(MainActivity.NotifyRefresh e) { posted++; }
  @Before public void setUp() throws Exception { server(); }
  void open() throws Exception {
    ActivityController<InterestActivity> c = Robolectric.buildActivity(InterestActivity.class).create();
    a = c.get();
    // Before start the loading view already shows its progress.
    assertEquals("loading", state());
    c.start().resume().visible();
    waitFor(() -> !"loading".equals(state()));
  }
  ViewGroup tags() { return a.findViewById(interest_tag_layout); }
  // tag index or view id; idling lets ButterKnife's debounce take the next click
  void click(int i) {
    (i < 9 ? tags().getChildAt(i) : a.findViewById(i)).performClick();
    shadowOf(a.getMainLooper()).idle();
  }
  String saved() { return FSPreference.instance().getString(FSPreference.PrefID.PREF_INTEREST_ITEMS); }
  String state() {
    View l = a.findViewById(interest_data_loading_view);
    return l.getVisibility() != View.VISIBLE ? "" : l.findViewById(ui_loading_progress).getVisibility() == View.VISIBLE
        ? "loading" : ((TextView) l.findViewById(ui_loading_text)).getText().toString();
  }

  @Test
  public void selectionIsSavedReportedAndAnnounced() throws Exception {
    EventBus.getDefault().register(this);
    int events = server().received("/stat/event").size();
    open();
    assertEquals("", state());
    assertEquals(6, tags().getChildCount());
    // Tags 3, 0 and 5 are chosen; they are saved as one comma-separated string, and the same
    // string is the event value.
    click(3);
    click(0);
    click(5);
    click(interest_select_ok);
    assertEquals("21,12,2", saved());
    assertTrue(a.isFinishing());
    assertEquals(1, posted);
    // Unregistered so this object does not keep counting events once the test is done.
    EventBus.getDefault().unregister(this);
    waitFor(() -> server().received("/stat/event").size() > events);
    assertEquals("{event=interest, value=21,12,2, a=, b=, c=}", server().received("/stat/event").get(events).toString());
  }

  @Test
  public void tapsToggleOkNeedsASelectionAndBackSavesNothing() throws Exception {
    open();
    // Back after a tap finishes without saving anything.
    click(0);
    click(interest_back);
    assertTrue(a.isFinishing());
    assertNull(saved());
    open();
    // A second tap deselects, leaving OK unclickable and its click ignored; then 0, 1, 0 leaves
    // only tag 1, saved as "7".
    click(0);
    click(0);
    assertFalse(a.findViewById(interest_select_ok).isClickable());
    click(interest_select_ok);
    assertFalse(a.isFinishing());
    click(0);
    click(1);
    click(0);
    assertTrue(a.findViewById(interest_select_ok).isClickable());
    click(interest_select_ok);
    assertEquals("7", saved());
  }

  @Test
  public void failuresShowTheirStateAndRetryLoadsAgain() throws Exception {
    String host = FSHttp.sHost;
    // Only the first load goes to the dead port; the host is restored so the retry reaches the
    // server.
    FSHttp.sHost = "http://127.0.0.1:1";
    open();
    FSHttp.sHost = host;
    assertEquals(a.getString(R.string.ui_no_net), state());
    click(ui_loading_retry);
    waitFor(() -> tags().getChildCount() == 6 && "".equals(state()));
    // The server's mChannels is swapped for an empty JsonArray by reflection, so the load returns
    // no tags and the no-data text shows; the original array goes back right after.
    Field f = server().getClass().getDeclaredField("mChannels");
    f.setAccessible(true);
    Object kept = f.get(server());
    f.set(server(), new JsonArray());
    open();
    f.set(server(), kept);
    assertEquals(a.getString(R.string.ui_no_data), state());
  }
}
