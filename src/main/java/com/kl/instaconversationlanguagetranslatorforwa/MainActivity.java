/*
 * Home screen that loads the app open ad and opens the how-to and settings screens. Its public
 * static flags are plain mutable globals shared across screens. They are not saved with activity
 * state and last only as long as the process.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The hub reached after the permission screen. It opens the how-to screen and the settings
 * screen, and holds the flags that the other screens and MyApplication share.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Makes MyApplication.onStart skip the app open ad once, e.g. after a jump to a settings screen.
     */
    public static boolean skipNextAppOpenAd = false;
    /**
     * Set by the system back key on the how-to screen; also skips the next app open ad once.
     */
    public static boolean returningFromBack = false;
    public static boolean closedFromPermissionScreen = false;
    /**
     * Tells InfoActivity to return here instead of opening PermissionActivity.
     */
    public static boolean openedFromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads the app open ad that MyApplication shows when the app comes back to the front.
        MyApplication.getInstance().loadAppOpenAd(this);
        findViewById(R.id.how_to_btn).setOnClickListener(view -> {
            // Set before InfoActivity starts, so that screen sees it when it is created. This
            // screen sets the flag but never clears it.
            openedFromMain = true;
            startActivity(new Intent(this, InfoActivity.class));
        });
        findViewById(R.id.settings_btn).setOnClickListener(view ->
                startActivity(new Intent(this, SettingsActivity.class)));
    }
}
