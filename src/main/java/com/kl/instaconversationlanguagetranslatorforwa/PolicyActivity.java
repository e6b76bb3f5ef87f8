/*
 * Shows the bundled privacy policy HTML from the app's assets in a WebView with JavaScript
 * enabled. The on-screen back image and the system back button both just finish the activity.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyActivity extends AppCompatActivity {
    ImageView backButton;
    WebView webView;
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_policy);
        backButton = findViewById(R.id.settingback);
        webView = findViewById(R.id.webViewprivacy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/pp_policy.html");
        backButton.setOnClickListener(view -> {
            onBackButtonClicked(view);
        });
    }
    /**
     * Routes through onBackPressed, which only calls finish().
     */
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }
}
