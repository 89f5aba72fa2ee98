/*
 * Robolectric tests drive MainActivity itself: the first screen, the switch to the ringtones
 * screen and Back, and the quit dialog's No button. Fragment transactions are committed later on
 * the main looper, so shown() runs pending main-thread work before reading the container.
 */
package com.telrolio.setjiomusic.setcallertune;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrolio.setjiomusic.setcallertune.fragment.HomeFragment;
import com.telrolio.setjiomusic.setcallertune.fragment.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh, resumed activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Object shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startsOnTheHomeScreen() {
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void ringtonesScreenAndBackHome() {
        activity.gotoFragment(1);
        assertTrue(shown() instanceof RingtonesFragment);
        // Back pops the back-stack entry that gotoFragment(1) added, which brings back the home
        // screen.
        activity.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void quitMessageNoKeepsTheAppOpen() {
        activity.showQuitDialog(activity);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Called only to run pending main-thread work before checking the dialog and the activity.
        shown();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
