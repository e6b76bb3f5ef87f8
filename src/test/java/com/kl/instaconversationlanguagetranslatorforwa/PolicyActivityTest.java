/*
 * Checks, under Robolectric, that PolicyActivity, once run through setup, has loaded the policy
 * page from the app's assets into its WebView with JavaScript enabled, and that clicking
 * settingback finishes the activity.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
    @Test
    public void showsTheBundledPolicyAndBackCloses() {
        PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webViewprivacy);
        assertEquals("file:///android_asset/pp_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Robolectric does not destroy the activity on its own, so isFinishing staying true proves
        // the click called finish.
        a.findViewById(R.id.settingback).performClick();
        assertTrue(a.isFinishing());
    }
}
