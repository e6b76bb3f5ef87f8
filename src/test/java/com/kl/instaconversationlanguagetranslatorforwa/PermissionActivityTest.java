/*
 * Drives the permission screen and its four switches for overlay, accessibility, media images and
 * notifications. It covers the terms dialogs shown before the system settings pages, the answers
 * to runtime permission requests, and the OK button that goes on to the main screen only when
 * everything is granted. grantAll sets the platform state Robolectric reports for each grant, and
 * the screen reads that state again when it resumes. Static MainActivity flags, reset in setUp,
 * record that the next app-open ad should be skipped or that the screen was closed.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ads.BannerView;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Permission names given as strings, since they are passed to the grant and compared with the
     * request as text.
     */
    private static final String MEDIA = "android.permission.READ_MEDIA_IMAGES";
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PermissionActivity> controller;
    private PermissionActivity activity;

    @Before
    public void setUp() {
        MainActivity.skipNextAppOpenAd = false;
        MainActivity.closedFromPermissionScreen = false;
        controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Grants everything the screen checks. Overlay goes through ShadowSettings, accessibility
     * through the secure settings flag plus this app's service in "package/class" form, and the
     * two runtime permissions through the shadow application.
     */
    private void grantAll() {
        ShadowSettings.setCanDrawOverlays(true);
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "accessibility_enabled", 1);
        Settings.Secure.putString(resolver, "enabled_accessibility_services",
                app.getPackageName() + "/" + MyService.class.getName());
        shadowOf(app).grantPermissions(MEDIA, NOTIFY);
    }

    // The listeners act only while pressed, as in a real tap.
    private void tap(int id) {
        View view = activity.findViewById(id);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /**
     * Answers the last permission request with one result, where 0 is PERMISSION_GRANTED and -1 is
     * PERMISSION_DENIED, and returns the first permission that was requested.
     */
    private String answerRequest(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Cleared when the system answers; else the next request is cancelled.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        return request.requestedPermissions[0];
    }

    @Test
    public void switchesMirrorGrantsOnResume() {
        int[] ids = {R.id.display_overlay_switch, R.id.accessibility_switch, R.id.storage_switch,
                R.id.notification_switch};
        for (int id : ids) {
            CompoundButton s = activity.findViewById(id);
            // Before any grant every switch is off and can still be tapped.
            assertTrue(!s.isChecked() && s.isClickable());
        }
        grantAll();
        // Pausing and resuming makes the screen read the grant state again.
        controller.pause().resume();
        for (int id : ids) {
            CompoundButton s = activity.findViewById(id);
            // A granted switch is on and no longer takes taps.
            assertTrue(s.isChecked() && !s.isClickable());
        }
    }

    @Test
    public void dialogsOpenSettingsOnlyAfterTerms() {
        int[] ids = {R.id.display_overlay_switch, R.id.accessibility_switch};
        String[] actions = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_ACCESSIBILITY_SETTINGS};
        // The overlay page is opened with this package's URI; the accessibility page carries no
        // data.
        String[] data = {"package:" + app.getPackageName(), null};
        for (int i = 0; i < 2; i++) {
            tap(ids[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.dialogok).performClick();
            // Without the terms ticked, OK only shows a toast, keeps the dialog open and starts
            // nothing.
            assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Tapping the checkbox row ticks the terms, so OK now closes the dialog and opens the
            // settings page.
            dialog.findViewById(R.id.checkboxLayout).performClick();
            dialog.findViewById(R.id.dialogok).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(actions[i], intent.getAction());
            assertEquals(data[i], intent.getDataString());
            // Leaving for a settings page marks the next app-open ad to be skipped; the flag is
            // reset for the next round.
            assertTrue(MainActivity.skipNextAppOpenAd);
            MainActivity.skipNextAppOpenAd = false;
        }
    }

    @Test
    public void denialOffersAppSettingsGrantDoesNot() {
        tap(R.id.notification_switch);
        // A granted notification request brings up no dialog.
        assertEquals(NOTIFY, answerRequest(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(R.id.storage_switch);
        assertEquals(MEDIA, answerRequest(-1));
        // Drops activities started so far, so the next one read is the one the dialog button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // The positive button opens this app's details page in system settings for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(103, settings.requestCode);
        // A new task would hand back a cancelled result at once.
        assertEquals(0, settings.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void okOpensMainOnlyWhenAllGranted() {
        // With nothing granted, OK shows a toast and starts nothing.
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("Please allow the permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SharedPreferences prefs = app.getSharedPreferences("chattranslate", Context.MODE_PRIVATE);
        // These flags are set true first so the test shows that moving on to the main screen
        // writes each one as false.
        String[] keys = {"is_screen_translate_enable", "is_whatsapp_enable", "is_whatsapp_business_enable"};
        for (String key : keys) {
            prefs.edit().putBoolean(key, true).commit();
        }
        grantAll();
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        for (String key : keys) {
            assertFalse(key, prefs.getBoolean(key, true));
        }
    }

    @Test
    public void xiaomiAsksForOtherPermissionsFirst() {
        // Build.BRAND is a static field shared by all tests, so the real value is kept and
        // restored in finally.
        String brand = Build.BRAND;
        // With this brand value, OK first shows an "Other permissions" dialog and does not start
        // the main screen, even with every grant in place.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "xiaomi");
        try {
            grantAll();
            activity.findViewById(R.id.ok_btn).performClick();
            assertEquals("Other permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void bannerOnlyOnlineAndBackClosesTask() {
        // Online by default, so the banner area shows and holds a BannerView as its first child.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adlayout).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof BannerView);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes the screen and records that it was closed from the permission screen.
        assertTrue(MainActivity.closedFromPermissionScreen);

        // With no active network, a newly built screen hides the banner area.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PermissionActivity offline = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adlayout).getVisibility());
    }
}
