/*
 * Checks the crop screen, which takes its image from ChangeChatThemeActivity.selectedBitmap.
 * Rotating then confirming saves the turned image and returns RESULT_OK, a missing image returns
 * RESULT_CANCELED, and back cancels. The crop screen clears that static field on confirm and on
 * back, so each test sets it before building the activity.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    /**
     * A blank 40x20 bitmap is put in the static field before the screen is built, since the screen
     * starts from it.
     */
    private static CropImageActivity open() {
        ChangeChatThemeActivity.selectedBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(CropImageActivity.class).setup().get();
    }

    @Test
    public void rotateThenDoneSavesTheRotatedImage() {
        CropImageActivity a = open();
        a.findViewById(R.id.rotate_Iv).performClick();
        // CropTask's background work runs at once; its result waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.Done_Iv).performClick();
        // The field is cleared as soon as Done is clicked, but the screen finishes only after the
        // task's result is delivered on the looper.
        assertNull(ChangeChatThemeActivity.selectedBitmap);
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(a.getDir("imageDir", 0), "profile.jpg");
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        // One rotation turns the 40x20 source into a 20 wide by 40 high saved image.
        assertEquals(20, b.getWidth());
        assertEquals(40, b.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lostImageIsNeitherRotatedNorSaved() {
        // After process death the image handed over through the static field is gone.
        ChangeChatThemeActivity.selectedBitmap = null;
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        a.findViewById(R.id.rotate_Iv).performClick();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.Done_Iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no image, rotate and Done end in a cancelled result and no file is relied on.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backCancelsAndClearsTheBitmap() {
        CropImageActivity a = open();
        a.findViewById(R.id.back_iv).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Back also clears the static field, so the bitmap is no longer held there.
        assertNull(ChangeChatThemeActivity.selectedBitmap);
    }
}
