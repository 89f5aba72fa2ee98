/*
 * Robolectric tests open the ringtones screen before each test and can hand its list two bundled
 * sounds. They check that only one group stays expanded, the preview looks, saving a default
 * ringtone and setting a contact's ringtone. Every media source is made 500 ms long, so advancing
 * the looper past that ends the sound. Row indexes count the list's visible children, so group and
 * child rows share one numbering.
 */
package com.telrolio.setjiomusic.setcallertune.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telrolio.setjiomusic.setcallertune.MainActivity;
import com.telrolio.setjiomusic.setcallertune.R;
import com.telrolio.setjiomusic.setcallertune.adapter.ExpandableRecyclerView;
import com.telrolio.setjiomusic.setcallertune.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class RingtonesFragmentTest {

    /** The device's contacts: two people, and the last update made to them. */
    public static class Contacts extends ContentProvider {
        /**
         * Both stay null until update is called.
         */
        ContentValues updated;
        String[] updatedIds;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are filled by position, so the caller's projection must list the id column
            // first and the name second, as chooseContact does.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"3", "Ann"});
            cursor.addRow(new Object[]{"7", "Bob"});
            return cursor;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = values;
            updatedIds = args;
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RingtonesFragment ringtones;

    @Before
    public void openRingtones() {
        // Each source gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The controller is kept so a test can pause the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.gotoFragment(1);
        idle();
        ringtones = (RingtonesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The integrity check keeps this build's list empty: hand the list two real ringtones as setupAdapter does. */
    private void handTwoRingtones() {
        LinkedHashMap<String, Item> items = new LinkedHashMap<>();
        items.put(activity.getString(R.string.r0), new Item("rings000", R.raw.rings000));
        items.put(activity.getString(R.string.r1), new Item("rings00", R.raw.rings00));
        // The fragment's fields are replaced directly. The adapter gets the same name list and
        // map, so its groups follow the map's insertion order.
        ringtones.ringtoneItems = items;
        ringtones.ringtoneNames = new ArrayList<>(items.keySet());
        ringtones.ringtoneAdapter = new ExpandableRecyclerView(activity, ringtones.ringtoneNames, items);
        ringtones.ringtoneList.setAdapter(ringtones.ringtoneAdapter);
        idle();
    }

    private View row(int index) {
        // After expandGroup(0), index 0 is group 0, index 1 its button row and index 2 group 1.
        return ringtones.ringtoneList.getChildAt(index);
    }

    private void tapPlay(int index) {
        row(index).findViewById(R.id.btn_play).performClick();
        idle();
    }

    /** The playing look shows the equalizer instead of the menu icon; the idle look the reverse. */
    private static boolean looks(View row, boolean playing) {
        // True only if the equalizer and the menu icon are in the look given, one visible and the
        // other not.
        return (row.findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE) == playing
                && (row.findViewById(R.id.moreImg).getVisibility() == View.VISIBLE) != playing;
    }

    private View expandFirstAndTap(int button) {
        ringtones.ringtoneList.expandGroup(0);
        idle();
        row(1).findViewById(button).performClick();
        idle();
        return row(1);
    }

    @Test
    public void showsTheListAndBanner() {
        assertTrue(ringtones.ringtoneList.isShown());
        assertTrue(ringtones.adView.isShown());
        assertSame(ringtones.ringtoneAdapter, ringtones.ringtoneList.getExpandableListAdapter());
        // With no ringtones handed in, the fragment's own adapter has no groups.
        assertEquals(0, ringtones.ringtoneAdapter.getGroupCount());
    }

    @Test
    public void onlyTheLastExpandedGroupStaysOpen() {
        handTwoRingtones();
        ringtones.ringtoneList.expandGroup(0);
        ringtones.ringtoneList.expandGroup(1);
        // Expanding group 1 collapses group 0, so at most one group is open.
        assertFalse(ringtones.ringtoneList.isGroupExpanded(0));
        assertTrue(ringtones.ringtoneList.isGroupExpanded(1));
    }

    @Test
    public void previewPlaysOneRowAtATime() {
        handTwoRingtones();
        tapPlay(0);
        assertTrue(looks(row(0), true));
        assertSame(row(0), ringtones.ringtoneAdapter.getFocusedView());
        // Tapping another row stops the first sound before starting the second.
        tapPlay(1);
        assertTrue(looks(row(0), false));
        assertTrue(looks(row(1), true));
        // Tapping the playing row again only stops it.
        tapPlay(1);
        assertTrue(looks(row(1), false));
    }

    @Test
    public void endOfSoundAndLeavingRestoreTheIdleLook() {
        handTwoRingtones();
        tapPlay(0);
        // One second passes the 500 ms duration, so the completion listener restores the idle
        // look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(looks(row(0), false));
        tapPlay(0);
        // The row is taken before pausing so the check reads the same view that the pause resets.
        View row = row(0);
        controller.pause();
        assertTrue(looks(row, false));
    }

    @Test
    public void setAsRingtoneSavesTheFileAndMakesItTheDefault() throws Exception {
        handTwoRingtones();
        expandFirstAndTap(R.id.btn_set_ringtone);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        try (Cursor saved = activity.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.Audio.Media.IS_RINGTONE, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            // The test expects the Android Q branch of saveRingtone, which stores RELATIVE_PATH.
            assertTrue(saved.getString(0).startsWith(Environment.DIRECTORY_RINGTONES));
            assertEquals(1, saved.getInt(1));
            assertEquals("rings000.wav", saved.getString(2));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(ringtone)) {
            // The saved file must hold all 4044 bytes of the raw sound, so a short copy fails.
            assertEquals(4044, in.readAllBytes().length);
        }
        assertEquals("Ringtone set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenContactGetsTheRingtone() {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        handTwoRingtones();
        expandFirstAndTap(R.id.btn_set_contact);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is measured and laid out by hand so its item views exist for
        // getChildAt.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 500, 1000);
        // The provider returns Ann and then Bob, so item 1 is Bob, whose id is "7".
        dialog.getRecyclerView().getChildAt(1).performClick();
        idle();
        assertEquals("7", contacts.updatedIds[0]);
        assertTrue(contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)
                .startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals("Ringtone set for Bob.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noContactsToast() {
        // No Contacts provider is registered here, so the adapter finds no contacts and shows a
        // toast instead of a dialog.
        handTwoRingtones();
        expandFirstAndTap(R.id.btn_set_contact);
        assertEquals("No contacts found.", ShadowToast.getTextOfLatestToast());
    }
}
