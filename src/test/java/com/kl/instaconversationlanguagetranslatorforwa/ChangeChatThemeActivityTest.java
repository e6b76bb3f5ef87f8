/*
 * Drives the chat theme screen under Robolectric with native graphics. It checks colour choices,
 * theme reset, wallpaper from the gallery or the camera through the crop screen, and what back
 * does with and without a network. Every test starts from a screen built and fully drained in
 * setUp, then reads results back from the "chattranslate" preferences the screen writes. Colours
 * go through the real picker dialog fragment and gallery images through a test content provider.
 * The image passes to the crop screen through the static selectedBitmap field, so what a test
 * asserts depends on the order of its clicks, results and looper idles.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeChatThemeActivityTest {
    private ActivityController<ChangeChatThemeActivity> controller;
    private ChangeChatThemeActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The flag is static and lives on between tests in one process, so it is cleared to start
        // each screen with no ad marked as showing.
        MyApplication.AppOpenAdManager.isShowingAd = false;
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(ChangeChatThemeActivity.class).setup();
        activity = controller.get();
        // Runs work the screen posted while starting, so tests click a screen whose posted setup
        // has already happened.
        idle();
        // Same preferences file the screen stores theme values in; tests both seed it and read
        // results from it.
        prefs = activity.getSharedPreferences("chattranslate", Context.MODE_PRIVATE);
    }

    /**
     * Runs every task due now on the paused main looper; dialog fragments, transactions and posted
     * view updates only take effect after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the colour picker for a button, types a hex value into its hex field and confirms it.
     * The picker is a DialogFragment found by its tag, so the looper must run after the click for
     * the fragment to be committed and its dialog to exist; the last idle lets the screen's
     * reaction to the chosen colour land before assertions.
     */
    private void pick(int buttonId, String hex) {
        activity.findViewById(buttonId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ((ColorPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("color-picker-dialog")).getDialog();
        EditText text = dialog.findViewById(R.id.cpv_hex);
        // The hex field is focused before its text changes, as when a user types into it.
        text.requestFocus();
        text.setText(hex);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Presses reset and answers the confirmation with the given button: BUTTON_NEGATIVE declines,
     * BUTTON_POSITIVE accepts.
     */
    private void resetTheme(int button) {
        activity.findViewById(R.id.reset_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private ImageView image(int id) {
        return activity.findViewById(id);
    }

    /**
     * Casts without a check, so it throws if the view's drawable is not a BitmapDrawable; a
     * BitmapDrawable holding no bitmap yields null, which the solid-colour test expects.
     */
    private Bitmap wallpaper() {
        return ((BitmapDrawable) image(R.id.backgroundimage).getDrawable()).getBitmap();
    }

    @Test
    public void pickedColourIsStoredAndResetNeedsYes() {
        // The int form of hex "FF336699", alpha FF included, so it equals what the picker returns
        // for the text typed below.
        int color = 0xFF336699;
        pick(R.id.sender_text_color, "FF336699");

        assertEquals(color, prefs.getInt("sender_text_color", 0));
        // The colour must reach both the sample message text and the button's icon, which is
        // tinted with SRC_IN.
        assertEquals(color, ((TextView) activity.findViewById(R.id.sender_message_text)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN),
                image(R.id.sender_text_color).getColorFilter());

        // Declining keeps the picked colour and writes none of the defaults.
        resetTheme(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(color, prefs.getInt("sender_text_color", 0));
        assertFalse(prefs.contains("receive_chat_background_color"));

        // Accepting writes the defaults checked below and turns the solid background off.
        resetTheme(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, prefs.getInt("sender_text_color", 0));
        assertEquals(0xFF0189E1, prefs.getInt("receive_chat_background_color", 0));
        assertEquals(0xFF19A954, prefs.getInt("sender_chat_background_color", 0));
        assertEquals(0xFFFFFB00, prefs.getInt("group_member_name_text_color", 0));
        for (String key : new String[] {"receive_text_color", "receive_translated_text_color",
                "receive_time_text_color", "sender_translated_text_color", "sender_time_text_color"}) {
            assertEquals(key, Color.WHITE, prefs.getInt(key, 0));
        }
        // The fallback is true, so reading false proves reset wrote the key as false.
        assertFalse(prefs.getBoolean("background_solid_color_set", true));
    }

    /** Answers like the gallery's media provider: "_data" holds the image's path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Returned by query and opened by openFile. It is static because Robolectric creates the
         * provider instance itself, so tests can only reach it through the class.
         */
        static String path;
        // Another name stands for a provider without the path column, as document providers are.
        static String column;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always one row under the single configured column, whatever projection the caller
            // asks for.
            MatrixCursor cursor = new MatrixCursor(new String[] {column});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Lets the image be read from the URI's stream even when the query supplies no path.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 40x30 red PNG into the cache, registers GalleryProvider under the authority
     * "gallery" and picks that image through the wallpaper dialog's gallery button. It then hands
     * the content URI back as the chooser's result and returns the crop intent the screen starts
     * next. The test fails here if the crop screen is not started.
     */
    private Intent pickFromGallery(String column) throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryProvider.path = file.getPath();
        GalleryProvider.column = column;
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        Uri uri = Uri.parse("content://gallery/images/1");

        activity.findViewById(R.id.change_wallpaper_txt).performClick();
        // The change-wallpaper dialog is the latest dialog shown, and its gallery button starts
        // the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the image URI to the screen, under the request code the chooser
        // was started with.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // Advances the clock by 200 ms, running both immediate and delayed work the result
        // handling posted, before the crop intent is expected.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        return cropIntent;
    }

    @Test
    public void galleryImageIsCroppedIntoWallpaperThenSolidColourReplacesIt() throws Exception {
        // Set true first so the test can show that a new image wallpaper turns it off.
        prefs.edit().putBoolean("background_solid_color_set", true).commit();
        Intent cropIntent = pickFromGallery("_data");
        // The crop screen is built from the very intent the theme screen started, so it sees the
        // same extras.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // AsyncTask background work now runs inline; its result still goes through the main
        // looper, hence the idle after the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        crop.findViewById(R.id.Done_Iv).performClick();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result comes back with no data; the image itself travels through the saved
        // file.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, null);

        // The crop output is profile.jpg in the private imageDir, and the wallpaper read next is
        // red like the source, 40x30, so pixel (5, 5) lies inside it.
        assertTrue(new File(activity.getDir("imageDir", Context.MODE_PRIVATE), "profile.jpg").exists());
        assertEquals(Color.RED, wallpaper().getPixel(5, 5));
        assertFalse(prefs.getBoolean("background_solid_color_set", true));

        // A solid colour replaces the image: the flag turns true, the image view keeps a drawable
        // with no bitmap, and its background becomes the green ColorDrawable.
        pick(R.id.background_solid_color, "FF00FF00");
        assertEquals(Color.GREEN, prefs.getInt("background_solid_color", 0));
        assertTrue(prefs.getBoolean("background_solid_color_set", false));
        assertNull(wallpaper());
        assertEquals(Color.GREEN, ((ColorDrawable) image(R.id.backgroundimage).getBackground()).getColor());
    }

    @Test
    public void galleryPickWithoutPathColumnStillReachesCrop() throws Exception {
        // With no "_data" column the query gives no path, yet the red image still reaches the crop
        // step through selectedBitmap.
        pickFromGallery("_display_name");
        assertEquals(Color.RED, ChangeChatThemeActivity.selectedBitmap.getPixel(5, 5));
    }

    @Test
    public void cameraPhotoIsTurnedUprightForCropAndDeleted() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Robolectric does not create the public Pictures folder, and the capture output file must
        // be creatable inside it.
        pictures.mkdirs();
        // As on a device, the public Pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // FileProvider keeps its path roots in a static cache per authority. Clearing it makes the
        // next lookup build roots against the external storage set just above, not one cached by
        // an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        activity.findViewById(R.id.change_wallpaper_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        // The capture must use request code 10 and a content URI from the app's own FileProvider
        // authority, package name plus ".provider".
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(10, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        // The screen may be recreated while the camera app is in front.
        activity = controller.recreate().get();

        // Writes the photo the camera app would save: a 120x60 JPEG at the file named by the URI's
        // last segment, tagged as rotated by 90 degrees.
        File photo = new File(pictures, output.getLastPathSegment());
        Bitmap shot = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result reaches the recreated instance with null data, as camera apps return, so that
        // instance must still locate the photo on its own.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(101, crop.requestCode);
        // A 120 wide by 60 high photo turned upright by 90 degrees becomes 60 wide by 120 high.
        assertEquals(60, ChangeChatThemeActivity.selectedBitmap.getWidth());
        assertEquals(120, ChangeChatThemeActivity.selectedBitmap.getHeight());
        // The photo file is gone once its bitmap has been read.
        assertFalse(photo.exists());
    }

    @Test
    public void backShowsInterstitialWithFloatingIconHidden() throws Exception {
        // onServiceConnected is not public, so it is called by reflection on a created service;
        // this gives MyService a floating view for the checks below.
        Method connected = MyService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(Robolectric.buildService(MyService.class).create().get());
        idle();
        // Robolectric reports a network by default, so the banner area is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adlayout).getVisibility());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        // The first posted task runs alone: the floating icon is hidden while the interstitial is
        // up, and draining the rest brings it back.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, MyService.floatingView.getVisibility());
        idle();
        assertEquals(View.VISIBLE, MyService.floatingView.getVisibility());
    }

    @Test
    public void offlineHidesAdsAndBackJustFinishes() {
        // With no active network the device is offline; a fresh screen is built so the check made
        // at startup sees that.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ChangeChatThemeActivity.class).setup().get();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.adlayout).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // An idle looper after back shows that back posted no ad work and only finished the
        // screen.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
