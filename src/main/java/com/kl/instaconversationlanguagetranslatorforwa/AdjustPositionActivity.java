/*
 * Lets the user drag a sample floating icon up and down to choose where the translate overlay
 * starts, and stores its Y value in the "chattranslate" preferences. The static
 * SettingsActivity.isScreenPositionMode decides which icon is shown and which key
 * ("screen_translate_position" or "chat_translate_position") is read and written, both in onCreate
 * and in the reset handler. onCreate hides the service's overlay view while the preview is on
 * screen. onPause, onStop and onBackPressed show it again and move it through
 * MyService.windowManager. Each drag step saves at once, so leaving at any moment keeps the last
 * saved value.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import utils.AdGate;
import utils.PrefsStore;
import ads.AdLoadRequest;
import ads.BannerSize;
import ads.BannerView;

/**
 * Suppresses the lint warning raised because the touch listeners set in onCreate never call
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class AdjustPositionActivity extends AppCompatActivity {

    ImageView chatTranslateFloat, screenTranslateFloat;
    TextView resetButton, infoText;
    RelativeLayout adjustLayout;
    private BannerView adView;
    private FrameLayout adViewContainer;

    /**
     * Converts the screen width from pixels to density-independent units for the banner; for
     * example 1080 px at density 2.75 gives 392, since the int cast drops the .7.
     */
    private BannerSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return BannerSize.forWidth(this, adWidth);
    }

    /**
     * Resets the active icon to 150, the same default onCreate uses when nothing is stored. It
     * writes 150 under the current mode's key and reads it back to place the icon, so the reset
     * survives leaving the screen.
     */
    private void restorePosition(View view) {
        String manageKey;
        View floatView;

        if (SettingsActivity.isScreenPositionMode){
            manageKey = "screen_translate_position";
            PrefsStore.putInt(this,"chattranslate",manageKey,150);
            floatView = screenTranslateFloat;
        }else {
            manageKey = "chat_translate_position";
            PrefsStore.putInt(this,"chattranslate",manageKey,150);
            floatView = chatTranslateFloat;
        }

        floatView.setY(PrefsStore.getInt(this,"chattranslate",manageKey,150));
    }

    /**
     * Dereferences adView, so it is only called from onCreate after the banner has been created
     * and added.
     */
    private void loadAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();

        // Determine the screen width to use for the ad width.
        BannerSize adSize = computeAdSize();

        // Set the ad size and load the ad.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Scales by the current display density and truncates; at density 3.0, 120 dp gives 360 px.
     */
    public int dpToPx(float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shows the service overlay again, at the stored screen-translate Y and a fixed X of -30, as
     * onPause and onStop also do. The null check skips this when the service holds no overlay
     * view.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(MyService.floatingView != null) {
            MyService.floatingView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) MyService.floatingView.getLayoutParams();
            params.y = PrefsStore.getInt(this, "chattranslate", "screen_translate_position", 150);
            params.x = -30;
            MyService.windowManager.updateViewLayout(MyService.floatingView, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_position);
        // When AdGate refuses, adView stays null and loadAd is never reached.
        if(AdGate.canShowAds(this)) {
            findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
            adViewContainer = findViewById(R.id.ad_view_container);
            // Create an AdView programmatically.
            adView = new BannerView(this);
            adView.setAdUnitId(getString(R.string.id_banner));
            adViewContainer.addView(adView);
            loadAd();
        }else {
            findViewById(R.id.adlayout).setVisibility(View.GONE);
        }


        adjustLayout = findViewById(R.id.adjust_layout);
        chatTranslateFloat = findViewById(R.id.chat_translate_float);
        screenTranslateFloat = findViewById(R.id.screen_translate_float);
        infoText = findViewById(R.id.infotext);
        resetButton = findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(view -> restorePosition(view));
        // Hides the live overlay so only the preview icon is visible while adjusting.
        if(MyService.floatingView != null) {
            MyService.floatingView.setVisibility(View.GONE);
        }

        String key;
        View floatView;

        // Only the icon made visible here receives touches, although both get listeners below. The
        // fixed X is -30 for the screen icon and 10 for the chat icon.
        if (SettingsActivity.isScreenPositionMode){
            screenTranslateFloat.setVisibility(View.VISIBLE);
            chatTranslateFloat.setVisibility(View.GONE);
            infoText.setText("Drag icon to adjust screen\ntranslate floating starting position");
            floatView = screenTranslateFloat;
            floatView.setX(-30);
            key = "screen_translate_position";
        }else {
            screenTranslateFloat.setVisibility(View.GONE);
            chatTranslateFloat.setVisibility(View.VISIBLE);
            infoText.setText("Drag icon to adjust chat\ntranslate floating starting position");
            floatView = chatTranslateFloat;
            floatView.setX(10);
            key = "chat_translate_position";
        }
        // Starts the icon at its saved Y, or at 150 px when nothing has been stored under the key.
        floatView.setY(PrefsStore.getInt(this,"chattranslate",key,150));


        screenTranslateFloat.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the icon's Y and the finger's raw Y are captured on ACTION_DOWN,
            // and every following ACTION_MOVE measures from them.
            private int viewStartY, maxScreenY;
            private float touchStartRawY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {




                // The lower limit is recomputed on each event as screen height minus 120 dp; for
                // example 2000 px at density 3.0 gives 2000 - 360 = 1640.
                int bottomMargin = dpToPx(120);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                maxScreenY = displaymetrics.heightPixels;

                switch(event.getAction())
                {

                    // Returning true here is what makes the view receive the rest of the gesture's
                    // move events.
                    case MotionEvent.ACTION_DOWN:
                    {
                        viewStartY = (int)screenTranslateFloat.getY();

                        touchStartRawY = event.getRawY();
                        return true;

                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Raw coordinates are screen-based, so the offset stays correct while the
                        // icon moves. For example, an icon at Y 300 touched at raw Y 500 and
                        // dragged to 620 gives movedY 120 and a target of 420.
                        int movedY = Math.round(event.getRawY()-touchStartRawY);

                        // Only a target strictly between 0 and the lower limit moves the icon and
                        // saves its Y. Outside that range the icon stays where it last was, while
                        // the stored value is set to the nearer bound, 0 or the limit.
                        if(viewStartY + movedY > 0 && viewStartY + movedY < maxScreenY - bottomMargin) {
                            screenTranslateFloat.setY(viewStartY + movedY);
                            screenTranslateFloat.requestLayout();
                            PrefsStore.putInt(AdjustPositionActivity.this,"chattranslate","screen_translate_position",(int) screenTranslateFloat.getY());
                        }else {
                            if((viewStartY + movedY)<=0) {
                                PrefsStore.putInt(AdjustPositionActivity.this, "chattranslate", "screen_translate_position",0);
                            }else {
                                PrefsStore.putInt(AdjustPositionActivity.this, "chattranslate", "screen_translate_position",maxScreenY - bottomMargin);
                            }
                        }

                        return true;
                    }
                }
                return false;
            }
        });


        // Uses the same drag logic as above for the chat icon and the "chat_translate_position"
        // key.
        chatTranslateFloat.setOnTouchListener(new View.OnTouchListener() {
            private int viewStartY, maxScreenY;
            private float touchStartRawY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {




                int bottomMargin = dpToPx(120);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                maxScreenY = displaymetrics.heightPixels;

                switch(event.getAction())
                {

                    case MotionEvent.ACTION_DOWN:
                    {
                        viewStartY = (int)chatTranslateFloat.getY();

                        touchStartRawY = event.getRawY();
                        return true;

                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        int movedY = Math.round(event.getRawY()-touchStartRawY);

                        if(viewStartY + movedY > 0 && viewStartY + movedY < maxScreenY - bottomMargin) {
                            chatTranslateFloat.setY(viewStartY + movedY);
                            chatTranslateFloat.requestLayout();
                            PrefsStore.putInt(AdjustPositionActivity.this,"chattranslate","chat_translate_position",(int) chatTranslateFloat.getY());
                        }else {
                            if((viewStartY + movedY)<=0) {
                                PrefsStore.putInt(AdjustPositionActivity.this, "chattranslate", "chat_translate_position",0);
                            }else {
                                PrefsStore.putInt(AdjustPositionActivity.this, "chattranslate", "chat_translate_position",maxScreenY - bottomMargin);
                            }
                        }

                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Repeats the back handler's overlay restore, so it runs whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(MyService.floatingView != null) {
            MyService.floatingView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) MyService.floatingView.getLayoutParams();
            params.y = PrefsStore.getInt(this, "chattranslate", "screen_translate_position", 150);
            params.x = -30;
            MyService.windowManager.updateViewLayout(MyService.floatingView, params);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(MyService.floatingView != null) {
            MyService.floatingView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) MyService.floatingView.getLayoutParams();
            params.y = PrefsStore.getInt(this, "chattranslate", "screen_translate_position", 150);
            params.x = -30;
            MyService.windowManager.updateViewLayout(MyService.floatingView, params);
        }
    }
}
