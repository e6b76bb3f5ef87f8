/*
 * Runs a tutorial screen with three sections (screen, chat, setting), each picked by tapping its
 * header or stepped through with the OK button, plus GIF demos that each have their own play/pause
 * button. onCreate finds the views and shows only the screen section. It loads every GIF in a
 * stopped state and attaches a listener that resets the demo when a loop completes. It then
 * schedules a one-time hint on the first play button. The on-screen back button, Skip, and OK on
 * the last section leave the screen the same way: if MainActivity.openedFromMain is set, they
 * clear it; otherwise they open PermissionActivity. Then they finish.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class InfoActivity extends AppCompatActivity {

    ImageView backButton;
    ScrollView scrollView;

    ImageView okButton;
    ImageView screenImage;
    ImageView chatImage;
    ImageView settingImage;

    LinearLayout screenTranslateLayout;
    LinearLayout chatTranslateLayout;
    LinearLayout settingTranslateLayout;

    LinearLayout screenLayout;
    LinearLayout chatLayout;
    LinearLayout settingLayout;


    /**
     * Play/pause buttons, views and drawables come in matching triples per step number (step1Play,
     * setp1Gif, step1Drawable, and so on); a toggle and a reset method for the same number read
     * only their own triple.
     */
    ImageView step1Play;
    ImageView step2Play;
    ImageView step3Play;
    ImageView step4Play;
    ImageView step5Play;
    ImageView step6Play;
    ImageView step7Play;
    ImageView step8Play;
    ImageView step10Play;
    GifImageView setp1Gif;
    GifImageView setp2Gif;
    GifImageView setp3Gif;
    GifImageView setp4Gif;
    GifImageView setp5Gif;
    GifImageView setp6Gif;
    GifImageView setp7Gif;
    GifImageView setp8Gif;
    GifImageView setp10Gif;
    GifDrawable step1Drawable;
    GifDrawable step2Drawable;
    GifDrawable step3Drawable;
    GifDrawable step4Drawable;
    GifDrawable step5Drawable;
    GifDrawable step6Drawable;
    GifDrawable step7Drawable;
    GifDrawable step8Drawable;
    GifDrawable step10Drawable;

    /**
     * Returns true only on the first call ever made from this activity's private preferences, and
     * records that call at once. Fresh install: getBoolean falls back to false, so true is written
     * and the method returns true; every later call reads true and returns false. The stored
     * "isFirstTime" value therefore means "already shown".
     */
    private boolean checkFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean firstTime = preferences.getBoolean("isFirstTime", false);
        if (!firstTime) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstTime", true);
            // commit writes synchronously, so the flag is already saved when the hint is
            // displayed.
            editor.commit();
        }
        return !firstTime;
    }
    @Override
    public void onBackPressed() {


        // Sets the flag that makes MyApplication.onStart skip the next app open ad once. Unlike the
        // on-screen back button, this never opens PermissionActivity and leaves openedFromMain
        // unchanged.
        MainActivity.returningFromBack = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(view -> {
            onBackButtonClicked(view);
        });

        scrollView = findViewById(R.id.scrollview);

        okButton = findViewById(R.id.okbtn);

        screenImage = findViewById(R.id.screen_img);
        chatImage = findViewById(R.id.chat_img);
        settingImage = findViewById(R.id.setting_img);

        screenTranslateLayout = findViewById(R.id.screen_translate_layout);
        chatTranslateLayout = findViewById(R.id.chat_translate_layout);
        settingTranslateLayout = findViewById(R.id.setting_translate_layout);

        // Start on the screen section; the three section images keep their layout-defined
        // visibility until a header is tapped.
        screenTranslateLayout.setVisibility(View.VISIBLE);
        chatTranslateLayout.setVisibility(View.GONE);
        settingTranslateLayout.setVisibility(View.GONE);

        screenLayout = findViewById(R.id.screen_layout);
        screenLayout.setOnClickListener(view -> {
            showScreenStep(view);
        });

        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setOnClickListener(view -> {
            showChatStep(view);
        });

        settingLayout = findViewById(R.id.setting_layout);
        settingLayout.setOnClickListener(view -> {
            showSettingStep(view);
        });

        TextView skipText = findViewById(R.id.skip_txt);
        skipText.setOnClickListener(view -> {
            onSkipClicked(view);
        });
        // The span covers the whole text, 0 to length, so all of "Skip" is underlined.
        SpannableString ss = new SpannableString("Skip");
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        skipText.setText(ss);

        // Each drawable is stopped right after it is created, so no demo animates until its play
        // button is tapped. The listener receives the number of the loop that just completed,
        // which the reset methods ignore. If a load throws, the remaining loads in this block are
        // skipped and the exception is only printed.
        try {
            step1Drawable = new GifDrawable(getResources(), R.mipmap.step1);
            step1Drawable.addAnimationListener(frame -> {
                resetStep1Gif(frame);});

            step1Drawable.stop();

            step2Drawable = new GifDrawable(getResources(), R.mipmap.step2);
            step2Drawable.addAnimationListener(frame -> {
                resetStep2Gif(frame);});

            step2Drawable.stop();

            step3Drawable = new GifDrawable(getResources(), R.mipmap.step3);
            step3Drawable.addAnimationListener(frame -> {
                resetStep3Gif(frame);});

            step3Drawable.stop();

            step4Drawable = new GifDrawable(getResources(), R.mipmap.step4);
            step4Drawable.addAnimationListener(frame -> {
                resetStep4Gif(frame);});

            step4Drawable.stop();

            step5Drawable = new GifDrawable(getResources(), R.mipmap.step5);
            step5Drawable.addAnimationListener(frame -> {
                resetStep5Gif(frame);});

            step5Drawable.stop();

            step6Drawable = new GifDrawable(getResources(), R.mipmap.step6);
            step6Drawable.addAnimationListener(frame -> {
                resetStep6Gif(frame);});

            step6Drawable.stop();

            step7Drawable = new GifDrawable(getResources(), R.mipmap.step7);
            step7Drawable.addAnimationListener(frame -> {
                resetStep7Gif(frame);});

            step7Drawable.stop();

            step8Drawable = new GifDrawable(getResources(), R.mipmap.step8);
            step8Drawable.addAnimationListener(frame -> {
                resetStep8Gif(frame);});

            step8Drawable.stop();

            step10Drawable = new GifDrawable(getResources(), R.mipmap.step10);
            step10Drawable.addAnimationListener(frame -> {
                resetStep10Gif(frame);});

            step10Drawable.stop();


        } catch (IOException e) {
            e.printStackTrace();
        }


        // Each GifImageView shows the drawable loaded above, so the toggle and reset methods
        // control what is on screen through the drawable fields alone.
        setp1Gif = findViewById(R.id.setp1_gif);
        setp1Gif.setImageDrawable(step1Drawable);

        setp2Gif = findViewById(R.id.setp2_gif);
        setp2Gif.setImageDrawable(step2Drawable);

        setp3Gif = findViewById(R.id.setp3_gif);
        setp3Gif.setImageDrawable(step3Drawable);

        setp4Gif = findViewById(R.id.setp4_gif);
        setp4Gif.setImageDrawable(step4Drawable);

        setp5Gif = findViewById(R.id.setp5_gif);
        setp5Gif.setImageDrawable(step5Drawable);

        setp6Gif = findViewById(R.id.setp6_gif);
        setp6Gif.setImageDrawable(step6Drawable);

        setp7Gif = findViewById(R.id.setp7_gif);
        setp7Gif.setImageDrawable(step7Drawable);

        setp8Gif = findViewById(R.id.setp8_gif);
        setp8Gif.setImageDrawable(step8Drawable);

        setp10Gif = findViewById(R.id.setp10_gif);
        setp10Gif.setImageDrawable(step10Drawable);

        step1Play = findViewById(R.id.step1_play);
        step1Play.setOnClickListener(view -> {
            toggleStep1Playback(view);
        });

        step2Play = findViewById(R.id.step2_play);
        step2Play.setOnClickListener(view -> {
            toggleStep2Playback(view);
        });

        step3Play = findViewById(R.id.step3_play);
        step3Play.setOnClickListener(view -> {
            toggleStep3Playback(view);
        });

        step4Play = findViewById(R.id.step4_play);
        step4Play.setOnClickListener(view -> {
            toggleStep4Playback(view);
        });

        step5Play = findViewById(R.id.step5_play);
        step5Play.setOnClickListener(view -> {
            toggleStep5Playback(view);
        });

        step6Play = findViewById(R.id.step6_play);
        step6Play.setOnClickListener(view -> {
            toggleStep6Playback(view);
        });

        step7Play = findViewById(R.id.step7_play);
        step7Play.setOnClickListener(view -> {
            toggleStep7Playback(view);
        });

        step8Play = findViewById(R.id.step8_play);
        step8Play.setOnClickListener(view -> {
            toggleStep8Playback(view);
        });

        step10Play = findViewById(R.id.step10_play);
        step10Play.setOnClickListener(view -> {
            toggleStep10Playback(view);
        });

        okButton.setOnClickListener(view -> {
            onOkButtonClicked(view);
        });

        // The hint is shown 500 ms after onCreate rather than during it; Handler() posts to the
        // main thread's looper because onCreate runs there.
        new Handler().postDelayed(() -> {
            showInstructionTip();
        }, 500);
    }

    // Shows a one-time hint on the first play button.
    private void showInstructionTip() {
        // checkFirstTime both tests and sets the flag, so the hint appears on the first visit
        // only, however it is dismissed; DismissType.anywhere closes it on a tap anywhere.
        if (checkFirstTime()) {
            new GuideView.Builder(this).setTitle("Instruction").setContentText("Click here to play it.").setTargetView(step1Play).setDismissType(DismissType.anywhere).build().show();
        }
    }

    /**
     * If MainActivity set openedFromMain before opening this screen, the flag is cleared and the
     * screen simply closes. Otherwise PermissionActivity is started before finish.
     */
    private void onBackButtonClicked(View view) {
        if (MainActivity.openedFromMain) {
            MainActivity.openedFromMain = false;
        } else {
            Intent intent = new Intent(InfoActivity.this, PermissionActivity.class);
            startActivity(intent);
        }
        finish();
    }

    // Advances to the next section, or leaves after the last one.
    private void onOkButtonClicked(View view) {
        // The visible translate layout serves as the current-section state. performClick runs the
        // same listener as tapping the header, so the scroll reset and button image change happen
        // too. Trace: screen visible → chat; chat visible → setting, whose button shows ok_btn;
        // setting visible → both checks fail and the exit below runs.
        if (screenTranslateLayout.getVisibility() == View.VISIBLE) {
            chatLayout.performClick();
            return;
        }
        if (chatTranslateLayout.getVisibility() == View.VISIBLE) {
            settingLayout.performClick();
            return;
        }

        if (MainActivity.openedFromMain) {
            MainActivity.openedFromMain = false;
        } else {
            Intent intent = new Intent(InfoActivity.this, PermissionActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Leaves from any section with the same exit as OK on the last section, without visiting the
     * remaining sections.
     */
    private void onSkipClicked(View view) {
        if (MainActivity.openedFromMain) {
            MainActivity.openedFromMain = false;
        } else {
            Intent intent = new Intent(InfoActivity.this, PermissionActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Scrolls to the top, then shows exactly one image and one translate layout and hides the
     * other two of each. onOkButtonClicked relies on that single visible layout.
     */
    private void showScreenStep(View view) {
        scrollView.scrollTo(0, 0);
        screenImage.setVisibility(View.VISIBLE);
        chatImage.setVisibility(View.GONE);
        settingImage.setVisibility(View.GONE);

        screenTranslateLayout.setVisibility(View.VISIBLE);
        chatTranslateLayout.setVisibility(View.GONE);
        settingTranslateLayout.setVisibility(View.GONE);
        // Screen and chat both show next_btn, because OK moves forward from them; only
        // showSettingStep switches to ok_btn.
        okButton.setImageResource(R.drawable.next_btn);
    }


    private void showChatStep(View view) {
        scrollView.scrollTo(0, 0);
        screenImage.setVisibility(View.GONE);
        chatImage.setVisibility(View.VISIBLE);
        settingImage.setVisibility(View.GONE);

        screenTranslateLayout.setVisibility(View.GONE);
        chatTranslateLayout.setVisibility(View.VISIBLE);
        settingTranslateLayout.setVisibility(View.GONE);
        okButton.setImageResource(R.drawable.next_btn);
    }

    /**
     * Last section: OK here leaves the screen, and the button image changes to ok_btn to match.
     */
    private void showSettingStep(View view) {
        scrollView.scrollTo(0, 0);
        screenImage.setVisibility(View.GONE);
        chatImage.setVisibility(View.GONE);
        settingImage.setVisibility(View.VISIBLE);

        screenTranslateLayout.setVisibility(View.GONE);
        chatTranslateLayout.setVisibility(View.GONE);
        settingTranslateLayout.setVisibility(View.VISIBLE);
        okButton.setImageResource(R.drawable.ok_btn);
    }


    /**
     * isPlaying decides the action, so the icon always ends up matching the state: play_btn when
     * stopped, pause_gif when running. A second tap pauses at the current frame, and the next tap
     * resumes from that frame.
     */
    private void toggleStep1Playback(View view) {
        if (step1Drawable.isPlaying()) {
            step1Drawable.stop();
            step1Play.setImageResource(R.drawable.play_btn);
        } else {
            step1Drawable.start();
            step1Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    /**
     * Jumps back to the first frame without starting playback, so the next play starts from the
     * beginning.
     */
    private void rewindStep1Gif() {
        step1Drawable.seekTo(0);
    }

    /**
     * Runs when a loop of the GIF completes. It stops playback and restores the play icon, then
     * rewinds 400 ms later, so the final frame stays on screen briefly before the first frame
     * returns.
     */
    private void resetStep1Gif(int e) {
        step1Play.setImageResource(R.drawable.play_btn);
        step1Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep1Gif();
        }, 400);
    }


    /**
     * Same toggle as step 1, for step2Drawable and step2Play.
     */
    private void toggleStep2Playback(View view) {
        if (step2Drawable.isPlaying()) {
            step2Drawable.stop();
            step2Play.setImageResource(R.drawable.play_btn);
        } else {
            step2Drawable.start();
            step2Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep2Gif() {
        step2Drawable.seekTo(0);
    }

    /**
     * Same end-of-loop reset as step 1: stop, play icon, rewind after 400 ms.
     */
    private void resetStep2Gif(int e) {
        step2Play.setImageResource(R.drawable.play_btn);
        step2Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep2Gif();
        }, 400);
    }


    /**
     * Same toggle as step 1, for step 3.
     */
    private void toggleStep3Playback(View view) {
        if (step3Drawable.isPlaying()) {
            step3Drawable.stop();
            step3Play.setImageResource(R.drawable.play_btn);
        } else {
            step3Drawable.start();
            step3Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep3Gif() {
        step3Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 3.
     */
    private void resetStep3Gif(int e) {
        step3Play.setImageResource(R.drawable.play_btn);
        step3Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep3Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 4.
     */
    private void toggleStep4Playback(View view) {
        if (step4Drawable.isPlaying()) {
            step4Drawable.stop();
            step4Play.setImageResource(R.drawable.play_btn);
        } else {
            step4Drawable.start();
            step4Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep4Gif() {
        step4Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 4.
     */
    private void resetStep4Gif(int e) {
        step4Play.setImageResource(R.drawable.play_btn);
        step4Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep4Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 5.
     */
    private void toggleStep5Playback(View view) {
        if (step5Drawable.isPlaying()) {
            step5Drawable.stop();
            step5Play.setImageResource(R.drawable.play_btn);
        } else {
            step5Drawable.start();
            step5Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep5Gif() {
        step5Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 5.
     */
    private void resetStep5Gif(int e) {
        step5Play.setImageResource(R.drawable.play_btn);
        step5Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep5Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 6.
     */
    private void toggleStep6Playback(View view) {
        if (step6Drawable.isPlaying()) {
            step6Drawable.stop();
            step6Play.setImageResource(R.drawable.play_btn);
        } else {
            step6Drawable.start();
            step6Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep6Gif() {
        step6Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 6.
     */
    private void resetStep6Gif(int e) {
        step6Play.setImageResource(R.drawable.play_btn);
        step6Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep6Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 7.
     */
    private void toggleStep7Playback(View view) {
        if (step7Drawable.isPlaying()) {
            step7Drawable.stop();
            step7Play.setImageResource(R.drawable.play_btn);
        } else {
            step7Drawable.start();
            step7Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep7Gif() {
        step7Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 7.
     */
    private void resetStep7Gif(int e) {
        step7Play.setImageResource(R.drawable.play_btn);
        step7Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep7Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 8.
     */
    private void toggleStep8Playback(View view) {
        if (step8Drawable.isPlaying()) {
            step8Drawable.stop();
            step8Play.setImageResource(R.drawable.play_btn);
        } else {
            step8Drawable.start();
            step8Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep8Gif() {
        step8Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 8.
     */
    private void resetStep8Gif(int e) {
        step8Play.setImageResource(R.drawable.play_btn);
        step8Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep8Gif();
        }, 400);
    }

    /**
     * Same toggle as step 1, for step 10.
     */
    private void toggleStep10Playback(View view) {
        if (step10Drawable.isPlaying()) {
            step10Drawable.stop();
            step10Play.setImageResource(R.drawable.play_btn);
        } else {
            step10Drawable.start();
            step10Play.setImageResource(R.mipmap.pause_gif);
        }
    }

    private void rewindStep10Gif() {
        step10Drawable.seekTo(0);
    }

    /**
     * Same reset as step 1, for step 10; the rewind runs 400 ms after playback stops.
     */
    private void resetStep10Gif(int e) {
        step10Play.setImageResource(R.drawable.play_btn);
        step10Drawable.stop();
        new Handler().postDelayed(() -> {rewindStep10Gif();
        }, 400);
    }

}
