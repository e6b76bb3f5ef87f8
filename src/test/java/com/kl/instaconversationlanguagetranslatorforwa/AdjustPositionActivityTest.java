/*
 * Robolectric tests for AdjustPositionActivity. setUp selects screen mode, clears the static
 * service icon and wipes the chattranslate preferences, so no state leaks between tests. The tests
 * drag an icon with synthetic touches and check its on-screen Y, the Y stored for each mode, the
 * clamping of stored values, the reset to 150, and the service icon's return after the screen is
 * left.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdjustPositionActivityTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("chattranslate", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        SettingsActivity.isScreenPositionMode = true;
        // floatingView is static and outlives a test, so clearing it keeps one test's overlay from
        // reaching the next.
        MyService.floatingView = null;
        prefs.edit().clear().commit();
    }

    /** One finger down at y 500, then a move to each of the given raw Ys. */
    private static void drag(View icon, float... toY) {
        // The arguments are down time, event time, action, x, y and meta state, so this is a touch
        // down at x 0, y 500.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        for (float y : toY) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
    }

    @Test
    public void dragStoresScreenYAndServiceIconReturnsThereOnLeaving() {
        // Protected, called by the system when the service is bound.
        ReflectionHelpers.callInstanceMethod(
                Robolectric.buildService(MyService.class).create().get(), "onServiceConnected");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AdjustPositionActivity> controller =
                Robolectric.buildActivity(AdjustPositionActivity.class).setup();
        AdjustPositionActivity activity = controller.get();
        View icon = activity.findViewById(R.id.screen_translate_float);

        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_translate_float).getVisibility());
        // Nothing is stored, so the icon starts at the default 150.
        assertEquals(150f, icon.getY(), 0);
        // Opening the position screen hides the service's floating icon.
        assertEquals(View.GONE, MyService.floatingView.getVisibility());

        drag(icon, 540);
        // A move of 40 px below the down point at 500 adds 40 to the starting 150, giving 190 both
        // on screen and in storage.
        assertEquals(190f, icon.getY(), 0);
        assertEquals(190, prefs.getInt("screen_translate_position", -1));

        // Pausing alone is enough for the service icon to show again with the stored y of 190 and
        // the fixed x of -30.
        controller.pause();
        LayoutParams params = (LayoutParams) MyService.floatingView.getLayoutParams();
        assertEquals(View.VISIBLE, MyService.floatingView.getVisibility());
        assertEquals(190, params.y);
        assertEquals(-30, params.x);
    }

    @Test
    public void dragClampsStoredYAndResetWrites150() {
        AdjustPositionActivity activity = Robolectric.buildActivity(AdjustPositionActivity.class).setup().get();
        View icon = activity.findViewById(R.id.screen_translate_float);

        // The icon keeps its last accepted Y; only the stored value is clamped.
        drag(icon, 540, 100);
        // The move to 100 is 440 above the previous 540, which asks for 190 - 440 = -250; the
        // stored value is clamped to 0.
        assertEquals(0, prefs.getInt("screen_translate_position", -1));
        assertEquals(190f, icon.getY(), 0);
        // A fresh down at 500 with the icon at 190: a move to 5000 asks for 190 + 4500, far past
        // the bottom limit.
        drag(icon, 5000);
        // Default display: 470 px tall at mdpi, minus 120 dp.
        assertEquals(350, prefs.getInt("screen_translate_position", -1));
        assertEquals(190f, icon.getY(), 0);

        activity.findViewById(R.id.reset_btn).performClick();
        // Reset both stores 150 and moves the icon there at once.
        assertEquals(150, prefs.getInt("screen_translate_position", -1));
        assertEquals(150f, icon.getY(), 0);
    }

    @Test
    public void chatModeMovesChatIconUnderItsOwnKey() {
        SettingsActivity.isScreenPositionMode = false;
        prefs.edit().putInt("chat_translate_position", 300).commit();
        AdjustPositionActivity activity = Robolectric.buildActivity(AdjustPositionActivity.class).setup().get();
        View icon = activity.findViewById(R.id.chat_translate_float);

        assertEquals(View.GONE, activity.findViewById(R.id.screen_translate_float).getVisibility());
        assertEquals(300f, icon.getY(), 0);
        drag(icon, 510);
        // 300 + (510 - 500) = 310 is stored under the chat key, while the screen key stays unset,
        // as the -1 default shows.
        assertEquals(310, prefs.getInt("chat_translate_position", -1));
        assertEquals(-1, prefs.getInt("screen_translate_position", -1));
    }
}
