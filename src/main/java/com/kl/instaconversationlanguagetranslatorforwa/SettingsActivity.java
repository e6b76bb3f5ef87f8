/*
 * Settings hub that starts the theme, position and policy screens. Both position buttons start the
 * same AdjustPositionActivity and pass the mode through the static isScreenPositionMode rather
 * than an intent extra.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the chat theme editor, the floating icon position screen in chat or screen mode, and the
 * privacy policy.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Read by AdjustPositionActivity: true adjusts the screen translate icon, false the chat one.
     */
    public static boolean isScreenPositionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.back_btn).setOnClickListener(view -> finish());
        findViewById(R.id.chat_theme_btn).setOnClickListener(view ->
                startActivity(new Intent(this, ChangeChatThemeActivity.class)));
        findViewById(R.id.chat_position_btn).setOnClickListener(view -> openPositionScreen(false));
        findViewById(R.id.screen_position_btn).setOnClickListener(view -> openPositionScreen(true));
        findViewById(R.id.privacy_policy_btn).setOnClickListener(view ->
                startActivity(new Intent(this, PolicyActivity.class)));
    }

    private void openPositionScreen(boolean screenMode) {
        // Set before startActivity so that the position screen reads the right mode when it is
        // created. The value stays until the next position button is pressed.
        isScreenPositionMode = screenMode;
        startActivity(new Intent(this, AdjustPositionActivity.class));
    }
}
