/*
 * Accessibility service used to draw the floating translate icon as an overlay window. When the
 * service connects, it adds the icon at a fixed x and at the y stored in preferences. The window
 * manager and view sit in static fields that stay null until then, and onDestroy removes the icon
 * and clears the view field.
 */
package com.kl.instaconversationlanguagetranslatorforwa.Service;

import android.accessibilityservice.AccessibilityService;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.kl.instaconversationlanguagetranslatorforwa.R;

import utils.PrefsStore;

/**
 * While connected, shows the floating translate icon over other apps. The static fields let the
 * position and theme screens hide the icon and move it.
 */
public class MyService extends AccessibilityService {
    public static View floatingView;
    public static WindowManager windowManager;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_translate_float);
        // TYPE_ACCESSIBILITY_OVERLAY lets an accessibility service draw over other apps.
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The same x and stored y that AdjustPositionActivity puts the icon back at.
        params.x = -30;
        // Falls back to 150 when no position was stored, the same value the position screen's
        // reset writes.
        params.y = PrefsStore.getInt(this, "chattranslate", "screen_translate_position", 150);
        windowManager.addView(icon, params);
        floatingView = icon;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        super.onDestroy();
    }
}
