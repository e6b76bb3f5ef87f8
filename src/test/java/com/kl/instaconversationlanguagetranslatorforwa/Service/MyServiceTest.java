/*
 * Checks, under Robolectric, the floating icon that MyService adds when it is connected. Each
 * cycle creates and connects the service, then reads the icon from the static
 * MyService.floatingView and checks that it is attached as a non-focusable accessibility overlay
 * pinned to the top start corner. Destroying the service must detach the icon and clear the static
 * field.
 */
package com.kl.instaconversationlanguagetranslatorforwa.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    /**
     * MyService keeps its view and window manager in static fields, so they are cleared to stop
     * one test's icon from leaking into the next.
     */
    @Before
    public void setUp() {
        MyService.floatingView = null;
        MyService.windowManager = null;
    }

    /**
     * Runs a full connect-then-destroy cycle and returns the icon after it is detached; its layout
     * params still hold the y it was shown at, which the caller checks.
     */
    private View connect() {
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create();
        controller.get().onServiceConnected();
        // Lets work posted to the main looper run before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        View icon = MyService.floatingView;
        assertTrue(icon.isAttachedToWindow());
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        assertEquals(LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        assertTrue((params.flags & LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertEquals(-30, params.x);

        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyService.floatingView);
        assertFalse(icon.isAttachedToWindow());
        return icon;
    }

    @Test
    public void connectedServiceShowsIconAtStoredY() {
        View icon = connect();
        assertEquals(150, ((LayoutParams) icon.getLayoutParams()).y);

        // With nothing stored the icon starts at y 150. Once 420 is committed under
        // screen_translate_position in the chattranslate preferences, a fresh connect must read it
        // and show the icon at y 420.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("chattranslate", Context.MODE_PRIVATE)
                .edit().putInt("screen_translate_position", 420).commit();
        icon = connect();
        assertEquals(420, ((LayoutParams) icon.getLayoutParams()).y);
    }
}
