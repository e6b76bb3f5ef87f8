/*
 * Checks which screens the main and settings screens start from their buttons, and the static mode
 * flags those clicks set on the way.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Clicks the view and returns the class name of the activity started next; it throws if the
     * click started nothing.
     */
    private static String open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainOpensHowToAndSettings() {
        MainActivity.openedFromMain = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(InfoActivity.class.getName(), open(main, R.id.how_to_btn));
        // The how-to button marks openedFromMain, which makes the how-to screen return rather than
        // go on.
        assertTrue(MainActivity.openedFromMain);
        assertEquals(SettingsActivity.class.getName(), open(main, R.id.settings_btn));
    }

    @Test
    public void settingsOpensEachScreenAndBackCloses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ChangeChatThemeActivity.class.getName(), open(settings, R.id.chat_theme_btn));
        // Set true first so the chat position button is seen clearing it; the screen position
        // button then sets it again for the same screen.
        SettingsActivity.isScreenPositionMode = true;
        assertEquals(AdjustPositionActivity.class.getName(), open(settings, R.id.chat_position_btn));
        assertFalse(SettingsActivity.isScreenPositionMode);
        assertEquals(AdjustPositionActivity.class.getName(), open(settings, R.id.screen_position_btn));
        assertTrue(SettingsActivity.isScreenPositionMode);
        assertEquals(PolicyActivity.class.getName(), open(settings, R.id.privacy_policy_btn));
        // Back on settings only finishes it.
        settings.findViewById(R.id.back_btn).performClick();
        assertTrue(settings.isFinishing());
    }
}
