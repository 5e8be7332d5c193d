/*
 * Tests for the main and settings pages: each entry starts the right activity, settings keep one
 * SettingsFragment across recreation and toggle the wifi-only download preference, and the
 * disclaimer page shows the asset text and closes. opens() clicks a view and checks the class and
 * the "type" int extra of the next started activity, where a missing extra reads as 0.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.milavia.tv.vsmart.R.id.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.fragment.SettingsFragment;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainAndSettingsTest {
  static void opens(Activity a, int id, Class<?> to, int type) {
    a.findViewById(id).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(to.getName(), next.getComponent().getClassName());
    assertEquals(type, next.getIntExtra("type", 0));
  }
  boolean wifiOnly() { return FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI); }

  @Test
  public void mainEntriesOpenTheirScreens() {
    MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
    // ids and to are paired by index; history and collection both open PersonCollectionActivity
    // and differ only by type.
    int[] ids = {main_login, main_history, main_collection, main_my_download, main_download, main_follow,
        main_interest, main_credit, main_setting};
    Class<?> c = PersonCollectionActivity.class, to[] = {LoginActivity.class, c, c, PersonDownloadActivity.class,
        DownloadActivity.class, MyFollowListActivity.class, InterestActivity.class, CreditActivity.class,
        PersonSettingActivity.class};
    // The index doubles as the expected type: 1 for history, 2 for collection, 0 for every other
    // entry.
    for (int i = 0; i < ids.length; i++) opens(m, ids[i], to[i], i == 1 || i == 2 ? i : 0);
  }

  @Test
  public void settingsShowOnceStoreWifiOnlyAndOpenTheirPages() {
    ActivityController<PersonSettingActivity> c = Robolectric.buildActivity(PersonSettingActivity.class).setup();
    // Each click flips the stored preference: on here, off again after recreation, which shows the
    // switch reads the stored value.
    c.get().findViewById(settings_wifi_only).performClick();
    assertTrue(wifiOnly());
    PersonSettingActivity p = c.recreate().get();
    assertTrue(p.getSupportFragmentManager().findFragmentById(fragment_container) instanceof SettingsFragment);
    // Recreation must restore the settings fragment rather than add a second one.
    assertEquals(1, p.getSupportFragmentManager().getFragments().size());
    p.findViewById(settings_wifi_only).performClick();
    assertFalse(wifiOnly());
    opens(p, settings_feedback, FeedbackActivity.class, 0);
    opens(p, settings_disclaimer, DisclaimerActivity.class, 0);
  }

  @Test
  public void disclaimerShowsItsTextAndCloses() throws Exception {
    // The page text must match the asset file read as UTF-8, relative to the module directory the
    // tests run in.
    String text = new String(Files.readAllBytes(Paths.get("src/main/assets/disclaimer.txt")), "UTF-8");
    DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
    TextView view = d.findViewById(disclaimer_text);
    waitFor(() -> text.equals(view.getText().toString()));
    d.findViewById(disclaimer_btn).performClick();
    assertTrue(d.isFinishing());
  }
}
