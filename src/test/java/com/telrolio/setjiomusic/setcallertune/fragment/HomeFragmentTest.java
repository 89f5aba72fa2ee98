/*
 * Robolectric tests of HomeFragment inside MainActivity cover the permissions dialog, the share,
 * rate, more-apps, quit and start buttons, the custom font and the banner. start(granted) can
 * grant two permissions before the activity is built, because the dialog is decided during setup.
 * tap clicks a button, runs pending main-thread work and returns the next started intent. The
 * fragment's button and ad fields are read directly from this package.
 */
package com.telrolio.setjiomusic.setcallertune.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrolio.setjiomusic.setcallertune.MainActivity;
import com.telrolio.setjiomusic.setcallertune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static final String PACKAGE = "com.telrolio.setjiomusic.setcallertune";
    /**
     * Compared with the toast exactly, so its text must match the fragment's message.
     */
    private static final String NO_MARKET = "Could not open Android market, please install the market app.";

    private MainActivity activity;
    private HomeFragment home;

    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Intent tap(android.widget.Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if nothing was started, and takes the intent off the queue, so each tap is
        // checked on its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void permissionsDialogAcceptRequestsThreePermissions() {
        start(false);
        // Set after setup, so it only affects the code the positive click runs, whose toast the
        // last line checks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissions), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, request.requestedPermissions);
        // The request must use code 0 and ask for all three permissions in this order.
        assertEquals(0, request.requestCode);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
    }

    @Test
    public void noDialogWithPermissionsGranted() {
        start(true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        start(true);
        Intent chooser = tap(home.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensMarketDetails() {
        start(true);
        // The rate button first tries the market scheme's details page for this package.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), tap(home.rateButton).getData());
    }

    @Test
    public void rateFallsBackToStorePageThenToast() {
        start(true);
        // With this on, starting an intent that nothing handles throws. Both the market and the
        // web attempts fail, so no intent is started and the toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(home.rateButton));
        assertEquals(NO_MARKET, ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once a browser handles the store page, the second attempt succeeds and its URI is the
        // one started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), tap(home.rateButton).getData());
    }

    @Test
    public void moreAppsOpensDeveloperPage() {
        start(true);
        // The developer's name is URL-encoded in the URI, with a space written as "+".
        assertEquals(Uri.parse("market://developer?id=Sample+Developer"), tap(home.moreAppsButton).getData());
    }

    @Test
    public void quitAsksThenFinishes() {
        start(true);
        tap(home.quitButton);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to quit?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startStaysBehindIntegrityCheck() {
        start(true);
        // No started activity, no back-stack entry and the home screen still in place show that
        // the ringtones screen was not opened.
        assertNull(tap(home.startButton));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void startButtonFontAndBanner() {
        start(true);
        // A different typeface on the start button shows that it gets its own font.
        assertNotEquals(home.shareButton.getTypeface(), home.startButton.getTypeface());
        assertTrue(home.adView.isShown());
    }
}
