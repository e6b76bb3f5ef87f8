/*
 * Exercises the how-to screen that the launcher intent opens. Its OK button steps through three
 * sections before leaving, each play button runs one loop of its step animation, and a guide tip
 * appears only on the first launch. The static MainActivity flags openedFromMain and
 * returningFromBack carry state between screens, so setUp clears them before every test.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Before
    public void setUp() {
        MainActivity.openedFromMain = false;
        MainActivity.returningFromBack = false;
    }

    /**
     * Asserts that the package's launcher intent targets InfoActivity, then builds the screen from
     * that same intent.
     */
    private static InfoActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    /**
     * Resource id the view's drawable was created from, as Robolectric's shadow records it; the
     * view must be an ImageView.
     */
    private static int image(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The tip counts as shown when a GuideView is attached directly to the window's decor view.
     */
    private static boolean tipShown(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof smartdevelop.ir.eram.showcaseviewlib.GuideView) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first two clicks move from the screen section to the chat section and then to the
     * settings section. On the last section the button shows the ok_btn image, and only the third
     * click finishes the screen.
     */
    private static InfoActivity clickOkThrough() {
        InfoActivity a = launch();
        View ok = a.findViewById(R.id.okbtn);
        assertTrue(visible(a, R.id.screen_translate_layout));
        ok.performClick();
        assertTrue(visible(a, R.id.chat_translate_layout));
        assertFalse(visible(a, R.id.screen_translate_layout));
        ok.performClick();
        assertTrue(visible(a, R.id.setting_translate_layout));
        assertFalse(visible(a, R.id.chat_translate_layout));
        assertEquals(R.drawable.ok_btn, image(ok));
        assertFalse(a.isFinishing());
        ok.performClick();
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void okWalksTheSectionsThenOpensPermissions() {
        // Without openedFromMain the finished screen goes on to the permission screen.
        Intent next = shadowOf(clickOkThrough()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void openedFromMainOkReturnsAndClearsTheFlag() {
        MainActivity.openedFromMain = true;
        // Opened from the main screen, OK starts nothing, finishes, and resets the flag.
        assertNull(shadowOf(clickOkThrough()).getNextStartedActivity());
        assertFalse(MainActivity.openedFromMain);
    }

    @Test
    public void eachPlayButtonPlaysOneLoopOfItsStep() {
        InfoActivity a = launch();
        // The two arrays pair by index: each play button with the GIF view it controls.
        int[] plays = {R.id.step1_play, R.id.step2_play, R.id.step3_play, R.id.step4_play,
            R.id.step5_play, R.id.step6_play, R.id.step7_play, R.id.step8_play, R.id.step10_play};
        int[] gifs = {R.id.setp1_gif, R.id.setp2_gif, R.id.setp3_gif, R.id.setp4_gif,
            R.id.setp5_gif, R.id.setp6_gif, R.id.setp7_gif, R.id.setp8_gif, R.id.setp10_gif};
        for (int i = 0; i < plays.length; i++) {
            View play = a.findViewById(plays[i]);
            GifDrawable gif = (GifDrawable) ((ImageView) a.findViewById(gifs[i])).getDrawable();
            assertFalse(gif.isPlaying());
            play.performClick();
            // One click plays and shows the pause image, a second pauses and restores the play
            // image, and a third starts a fresh loop.
            assertTrue(gif.isPlaying());
            assertEquals(R.mipmap.pause_gif, image(play));
            play.performClick();
            assertFalse(gif.isPlaying());
            assertEquals(R.drawable.play_btn, image(play));
            play.performClick();
            // The step GIFs loop in 1.5 s; the loop end stops it and puts the play image back.
            ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
            assertTrue(gif.isPlaying());
            // 1400 ms plus 100 ms reaches the 1.5 s loop end, which stops the GIF.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(gif.isPlaying());
            assertEquals(R.drawable.play_btn, image(play));
        }
    }

    @Test
    public void instructionTipShowsOnlyTheFirstTime() {
        InfoActivity first = launch();
        assertFalse(tipShown(first));
        // The tip is posted with a delay; 500 ms of clock brings it up on the first launch.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(tipShown(first));

        // A second launch in the same test shows no tip after the same wait.
        InfoActivity second = launch();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(tipShown(second));

        // Back from the how-to screen marks returningFromBack and finishes.
        second.onBackPressed();
        assertTrue(MainActivity.returningFromBack);
        assertTrue(second.isFinishing());
    }
}
