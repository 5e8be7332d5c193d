/*
 * Tests for PersonCollectionActivity, whose type extra picks the fragment: 1 history, 2
 * collection, 3 none. open() seeds the database with two history entries and one collection entry
 * built by v(), then builds the activity. The history tests also play a row in the attached player
 * through small, full screen, rotation and lock, and cover edit-mode delete. item() is shared with
 * DownloadActivityTest.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.fsplayview.control.BaseViewControl.ScreenMode.*;
import static com.milavia.tv.vsmart.R.id.*;
import static com.milavia.tv.vsmart.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;
import com.google.gson.Gson;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonCollectionActivityTest {
    static VMISVideoInfo v(int i) {
        // Lenient Gson JSON: v(3) gives mis_vid m1003, video_id v2003 and title T3; the pattern
        // holds only for single-digit i.
        return new Gson().fromJson("{mis_vid:m100" + i + ",video_id:v200" + i + ",title:T" + i + "}", VMISVideoInfo.class);
    }

    static ActivityController<PersonCollectionActivity> open(int type) throws Exception {
        server();
        // v(2), added last, is row 0 and v(1) row 1, as the history and edit tests assert.
        FSDB.instance().getPersonHistoryAPI().addHistory(v(1));
        FSDB.instance().getPersonHistoryAPI().addHistory(v(2));
        FSDB.instance().getMyCollectionAPI().addMyCollection(v(3));
        return Robolectric.buildActivity(PersonCollectionActivity.class, new Intent().putExtra("type", type)).setup();
    }

    static CommonFragment frag(PersonCollectionActivity a) {
        return (CommonFragment) a.getSupportFragmentManager().findFragmentById(fragment_container);
    }

    static void tap(PersonCollectionActivity a, int id) {
        a.findViewById(id).performClick();
    }

    static void item(ListView l, int pos) {
        // Clicks the visible child at pos, using pos as the item id too.
        l.performItemClick(l.getChildAt(pos), pos, pos);
    }

    @Test
    public void historyListsPlayedAndATapPlaysInSmallAndFullScreen() throws Exception {
        ActivityController<PersonCollectionActivity> c = open(1);
        PersonCollectionActivity a = c.get();
        assertTrue(frag(a) instanceof PersonHistoryFragment);
        assertEquals("T1", frag(a).mVideoInfoList.get(1).getTitle());
        item(a.findViewById(common_list), 1);
        assertEquals("m1001", a.mPlayData.info.getMis_vid());
        assertTrue(a.findViewById(slide_to_dismiss).isShown());
        assertEquals(SMALL, a.mPlayerView.getCurMode());
        // Full screen is only tried after the player has picked a resolution.
        waitFor(() -> a.mPlayData.curResolution != null);
        tap(a, fs_play_full);
        assertEquals(FULL, a.mPlayerView.getCurMode());
        // A landscape change keeps the same activity instance, and the player stays in full
        // screen.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertSame(a, c.get());
        assertEquals(FULL, a.mPlayerView.getCurMode());
        // Back leaves full screen for small; once the player is locked, back is ignored and the
        // page stays open.
        a.onBackPressed();
        assertEquals(SMALL, a.mPlayerView.getCurMode());
        tap(a, fs_play_full);
        tap(a, fs_play_lock);
        a.onBackPressed();
        assertEquals(FULL, a.mPlayerView.getCurMode());
        assertFalse(a.isFinishing());
    }

    @Test
    public void collectionOtherTypeAndRecreate() throws Exception {
        ActivityController<PersonCollectionActivity> c = open(2);
        assertTrue(frag(c.get()) instanceof PersonCollectionFragment);
        assertEquals("m1003", frag(c.get()).mVideoInfoList.get(0).getMis_vid());
        c.recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        // Type 3 puts no fragment in the container.
        assertNull(frag(open(3).get()));
    }

    @Test
    public void editDeletesChosenAndBackLeavesEditFirst() throws Exception {
        PersonCollectionActivity a = open(1).get();
        tap(a, common_edit);
        // Row 0, v(2), is chosen and deleted from both the database and the list, leaving v(1),
        // and the play data is cleared.
        item(a.findViewById(common_list), 0);
        tap(a, common_delete);
        assertEquals("m1001", FSDB.instance().getPersonHistoryAPI().getHistories().get(0).getVideoInfo().getMis_vid());
        assertEquals(1, frag(a).mVideoInfoList.size());
        assertNull(a.mPlayData.info);
        tap(a, common_edit);
        // The first back leaves edit mode and restores the edit label; only the second back
        // finishes.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.edit), ((TextView) a.findViewById(common_edit)).getText());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
