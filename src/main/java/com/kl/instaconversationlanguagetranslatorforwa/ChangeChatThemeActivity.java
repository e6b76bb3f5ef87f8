/*
 * Lets the user restyle a chat preview: a wallpaper or a solid background color, plus colors for
 * received and sent bubbles, the group member name, message text, translated text and times. Each
 * choice is written to the "chattranslate" store through PrefsStore and shown at once on the
 * preview views and on the tinted swatch buttons, and onCreate reads the same keys back with the
 * same defaults that the reset path writes. A wallpaper comes from the camera (request 10) or an
 * image picker (request 2); it is decoded, downsampled and oriented into the static selectedBitmap
 * before CropImageActivity is started (request 101), after which the preview reloads the private
 * file "imageDir/profile.jpg". Banner and interstitial ads are set up only when AdGate allows
 * them, and leaving the screen tries to show the interstitial.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ads.AdLoadCallback;
import ads.AdDisplayCallback;
import ads.AdFailure;
import ads.AdLoadFailure;
import ads.AdLoadRequest;
import ads.BannerSize;
import ads.BannerView;
import interstitial.FullScreenAd;
import utils.AdGate;
import utils.CameraImageHelper;
import utils.PrefsStore;

/**
 * Serves as its own ColorPickerDialogListener: each swatch opens a picker with a dialog id from
 * 101 to 110, and that id tells onColorSelected which setting to update.
 */
public class ChangeChatThemeActivity extends AppCompatActivity implements ColorPickerDialogListener {

    ImageView backButton;
    ImageView backgroundImage;
    ImageView resetThemeButton;
    ImageView solidColorButton, receiveBgColorButton, groupNameColorButton, receiveTextColorButton, receiveTranslatedColorButton, receiveTimeColorButton, senderBgColorButton, senderTextColorButton, senderTranslatedColorButton, senderTimeColorButton;
    TextView changeWallpaperText;
    TextView receiverNameText, receiverMessageText, receiverTranslatedText, receiverTimeText, senderMessageText, senderTranslatedText, senderTimeText;
    RelativeLayout receiverMessageLayout, senderMessageLayout;
    /**
     * Current ARGB color of each themed element. Each one is loaded in onCreate and passed as the
     * starting color when its picker opens, so it has to change together with its stored key and
     * its preview.
     */
    int solidBackgroundColor, receiveBgColor, groupNameTextColor, receiveTextColor, receiveTranslatedTextColor, receiveTimeTextColor, senderBgColor, senderTextColor, senderTranslatedTextColor, senderTimeTextColor;
    ImageView resetWallpaperButton;
    /**
     * -1 means no flip or rotation; otherwise it holds a getExifRotation code for the image picked
     * from the gallery.
     */
    int imageOrientation = -1;
    /**
     * Millisecond timestamp that names the camera temp file; it is saved in onSaveInstanceState
     * and read back in onCreate.
     */
    String photoTimestamp;
    /**
     * Static, so the bitmap outlives this instance and other classes can read it; it is set just
     * before CropImageActivity is started.
     */
    public static Bitmap selectedBitmap;
    /**
     * Null until a load succeeds and set back to null when a load fails; showInterstitialAd checks
     * for this.
     */
    private FullScreenAd interstitialAd;
    /**
     * Created only when AdGate allows ads, so it stays null otherwise.
     */
    private BannerView bannerAdView;
    private FrameLayout adContainer;
    String adLogTag="Full_ads";
    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Restores every theme setting to its default: the wallpaper from R.mipmap.homebg, the
     * solid-color flag off, and the nine bubble and text colors. Each color is written, then read
     * back into its field, so the field, the stored value, the preview and the swatch agree. These
     * defaults must match the ones passed to PrefsStore.getInt in onCreate, or a reset would look
     * different after the next launch. The stored solid color value itself is left as it is.
     */
    private void resetToDefaultTheme(DialogInterface dialog, int which) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.homebg);
        // Overwrites the private wallpaper file, then shows what is decoded back from that file
        // rather than the resource bitmap, so the preview matches what onCreate will load later.
        saveWallpaper(bitmap);
        backgroundImage.setImageBitmap(loadSavedWallpaper());
        // With the flag cleared, onCreate shows the wallpaper file instead of the solid color.
        PrefsStore.putBoolean(this, "chattranslate", "background_solid_color_set",false);

        PrefsStore.putInt(this, "chattranslate", "receive_chat_background_color", Color.parseColor("#0189E1"));
        receiveBgColor = PrefsStore.getInt(this, "chattranslate", "receive_chat_background_color", Color.parseColor("#0189E1"));
        receiverMessageLayout.setBackgroundTintList(ColorStateList.valueOf(receiveBgColor));
        receiveBgColorButton.setColorFilter(receiveBgColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "group_member_name_text_color", Color.parseColor("#FFFB00"));
        groupNameTextColor = PrefsStore.getInt(this, "chattranslate", "group_member_name_text_color", Color.parseColor("#FFFB00"));
        receiverNameText.setTextColor(groupNameTextColor);
        groupNameColorButton.setColorFilter(groupNameTextColor, PorterDuff.Mode.SRC_IN);


        PrefsStore.putInt(this, "chattranslate", "receive_text_color", Color.parseColor("#ffffff"));
        receiveTextColor = PrefsStore.getInt(this, "chattranslate", "receive_text_color", Color.parseColor("#ffffff"));
        receiverMessageText.setTextColor(receiveTextColor);
        receiveTextColorButton.setColorFilter(receiveTextColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "receive_translated_text_color", Color.parseColor("#ffffff"));
        receiveTranslatedTextColor = PrefsStore.getInt(this, "chattranslate", "receive_translated_text_color", Color.parseColor("#ffffff"));
        receiverTranslatedText.setTextColor(receiveTextColor);
        receiveTranslatedColorButton.setColorFilter(receiveTranslatedTextColor, PorterDuff.Mode.SRC_IN);


        PrefsStore.putInt(this, "chattranslate", "receive_time_text_color", Color.parseColor("#ffffff"));
        receiveTimeTextColor = PrefsStore.getInt(this, "chattranslate", "receive_time_text_color", Color.parseColor("#ffffff"));
        receiverTimeText.setTextColor(receiveTextColor);
        receiveTimeColorButton.setColorFilter(receiveTimeTextColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "sender_chat_background_color", Color.parseColor("#19A954"));
        senderBgColor = PrefsStore.getInt(this, "chattranslate", "sender_chat_background_color", Color.parseColor("#19A954"));
        senderMessageLayout.setBackgroundTintList(ColorStateList.valueOf(senderBgColor));
        senderBgColorButton.setColorFilter(senderBgColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "sender_text_color", Color.parseColor("#ffffff"));
        senderTextColor = PrefsStore.getInt(this, "chattranslate", "sender_text_color", Color.parseColor("#ffffff"));
        senderMessageText.setTextColor(senderTextColor);
        senderTextColorButton.setColorFilter(senderTextColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "sender_translated_text_color", Color.parseColor("#ffffff"));
        senderTranslatedTextColor = PrefsStore.getInt(this, "chattranslate", "sender_translated_text_color", Color.parseColor("#ffffff"));
        senderTranslatedText.setTextColor(senderTranslatedTextColor);
        senderTranslatedColorButton.setColorFilter(senderTranslatedTextColor, PorterDuff.Mode.SRC_IN);

        PrefsStore.putInt(this, "chattranslate", "sender_time_text_color", Color.parseColor("#ffffff"));
        senderTimeTextColor = PrefsStore.getInt(this, "chattranslate", "sender_time_text_color", Color.parseColor("#ffffff"));
        senderTimeText.setTextColor(senderTimeTextColor);
        senderTimeColorButton.setColorFilter(senderTimeTextColor, PorterDuff.Mode.SRC_IN);
        Toast.makeText(this, "Default theme applied", Toast.LENGTH_SHORT).show();
    }

    private void confirmResetTheme(View view) {
        // Nothing changes unless the user confirms; "No" has no listener and only closes the
        // dialog.
        new AlertDialog.Builder(this).setMessage("Do you want to reset the theme?").setPositiveButton("Yes", (dialog, which) -> resetToDefaultTheme(dialog, which)).setNegativeButton("No", null).show();
    }

    /**
     * Resets only the wallpaper; the bubble and text colors stay as they are.
     */
    private void applyDefaultWallpaper(DialogInterface dialog, int which) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.homebg);
        saveWallpaper(bitmap);
        backgroundImage.setImageBitmap(loadSavedWallpaper());
        PrefsStore.putBoolean(this, "chattranslate", "background_solid_color_set",false);
        Toast.makeText(this, "Default wallpaper applied", Toast.LENGTH_SHORT).show();
    }

    private void confirmResetWallpaper(View view) {
        new AlertDialog.Builder(this).setMessage("Do you want to reset the wallpaper?").setPositiveButton("Yes", (dialog, which) -> applyDefaultWallpaper(dialog, which)).setNegativeButton("No", null).show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Starts the system camera with an output Uri that points to a new, empty temp file in the
     * public Pictures folder; the result comes back to onActivityResult as request 10.
     */
    private void captureFromCamera(Dialog dialog, View view) {
        dialog.dismiss();
        // The timestamp is kept in a field, and in the saved state, so that onActivityResult can
        // rebuild the same temp file name for request 10.
        photoTimestamp = String.valueOf(System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + photoTimestamp + ".jpg");
        try {
            // A failure here is only logged; the capture is started anyway.
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The authority, made of the package name plus ".provider", must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
        // "output" is the extra naming where the capture intent writes the full-size photo.
        intent.putExtra("output", photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 10);
    }

    /**
     * Opens a chooser for any image content; the chosen Uri comes back to onActivityResult as
     * request 2.
     */
    private void pickFromGallery(Dialog dialog, View view) {
        dialog.dismiss();
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 2);
    }

    /**
     * Shows a dialog with a transparent window and cancel, camera and gallery buttons. Each button
     * dismisses the dialog before it acts, so the dialog does not stay behind the camera or the
     * picker.
     */
    private void showImageSourceDialog(View view) {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.selectimage_dialog);
        ImageView cancelButton = dialog.findViewById(R.id.cancel_dialog);
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        ImageView cameraButton = dialog.findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(v -> captureFromCamera(dialog, v));
        ImageView galleryButton = dialog.findViewById(R.id.gallery_btn);
        galleryButton.setOnClickListener(v -> pickFromGallery(dialog, v));
        dialog.show();
    }

    /**
     * Opens the picker on the current solid color. Id 101 routes the result in onColorSelected and
     * is separate from request code 101 in onActivityResult.
     */
    private void pickSolidBgColor(View view) {
        openColorPicker(101, solidBackgroundColor);
    }


    /**
     * Gives the banner a size based on the screen width, then issues an empty load request.
     */
    private void loadBannerAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        BannerSize adSize = createAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Reads the wallpaper from the same private file that saveWallpaper writes. Returns null when
     * the file is missing or unreadable, or when BitmapFactory cannot decode it. Callers pass the
     * result to setImageBitmap, where null just clears the image.
     */
    private Bitmap loadSavedWallpaper() {
        try {
            // getDir creates the private directory if it does not exist yet.
            File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", MODE_PRIVATE);
            File wallpaperFile = new File(directory, "profile.jpg");
            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests a full-screen ad for the R.string.id_full unit. On success the ad is kept in
     * interstitialAd for showInterstitialAd; on failure the message is logged and the field is
     * cleared.
     */
    private void loadInterstitialAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        FullScreenAd.load(this, getString(R.string.id_full), adRequest, new AdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdLoadFailure loadAdError) {
                Log.i(adLogTag, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(Object interstitialAd) {
                // The callback receives an Object, so it is cast to FullScreenAd before it is
                // stored.
                onInterstitialLoaded((FullScreenAd) interstitialAd);
            }

            public void onInterstitialLoaded(FullScreenAd newInterstitialAd) {
                interstitialAd = newInterstitialAd;
                Log.i(adLogTag, "onAdLoaded");
            }
        });
    }

    // Reads the EXIF orientation tag but always reports no rotation.
    public static int readExifOrientation(String imagePath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Rotates about the origin. createBitmap with a matrix sizes the new bitmap to the rotated
     * bounds, so 90 or 270 degrees swap width and height; for example, 1000x600 becomes 600x1000.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to "imageDir/profile.jpg" in app-private storage and replaces any earlier
     * wallpaper. Failures are only logged, and the directory path is returned in either case.
     */
    private String saveWallpaper(Bitmap bitmapImage) {
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File directory = contextWrapper.getDir("imageDir", MODE_PRIVATE);
        File imageFile = new File(directory, "profile.jpg");
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // The bytes are PNG although the name ends in .jpg. BitmapFactory detects the format
            // from the content, so loadSavedWallpaper still decodes them. PNG is lossless, so the
            // quality value of 100 has no effect.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Shrinks a bitmap to fit a preview box, keeps the aspect ratio and never enlarges. An image
     * wider than it is tall is limited by height, to 60% of the screen height capped at 870
     * pixels. Any other image is limited by width, to 85% of the screen width, also capped at 870.
     * A null bitmap gives null.
     */
    public static Bitmap scaleToScreen(Bitmap bitmap, int screenWidth, int screenHeight) {
        int maxHeight;
        int maxWidth;
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            maxHeight = Math.min((int) (screenHeight * 0.6d), 870);
            // Example: a 2000x1000 bitmap on a screen 2000 pixels tall gives maxHeight min(1200,
            // 870) = 870, so it becomes 870*2000/1000 = 1740 by 870.
            return bitmap.getHeight() > maxHeight ? Bitmap.createScaledBitmap(bitmap, (maxHeight * bitmap.getWidth()) / bitmap.getHeight(), maxHeight, true) : bitmap;
        }
        maxWidth = Math.min((int) (screenWidth * 0.85d), 870);
        // Example: a 1000x1500 bitmap on a screen 1080 pixels wide gives maxWidth min(918, 870) =
        // 870, so it becomes 870 by 870*1500/1000 = 1305. Square bitmaps also take this branch.
        return bitmap.getWidth() > maxWidth ? Bitmap.createScaledBitmap(bitmap, maxWidth, (maxWidth * bitmap.getHeight()) / bitmap.getWidth(), true) : bitmap;
    }

    /**
     * Shows the loaded interstitial, if there is one. The floating view of MyService is hidden
     * while the ad is on screen and made visible again when the ad is dismissed; a failed show
     * leaves its visibility unchanged. When no ad is loaded, because ads are disabled or the load
     * failed, it only logs.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setContentCallback(new AdDisplayCallback() {
                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    // The floating view is a static field that can be null, so both callbacks
                    // check it before use.
                    if (MyService.floatingView != null) {
                        MyService.floatingView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToShow(AdFailure adError) {
                    super.onAdFailedToShow(adError);
                }

                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (MyService.floatingView != null) {
                        MyService.floatingView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Decodes the image behind intent.getData() at reduced resolution in two passes. The first
     * pass, with inJustDecodeBounds, reads only the dimensions. The second pass opens a new
     * stream, because the first one was used up, and decodes with the chosen inSampleSize. Any
     * exception gives null.
     */
    public static Bitmap decodeSampledBitmap(Context context, Intent intent, int screenWidth, int screenHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(intent.getData());
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            int sampleSize = 1;
            // For wide or square images, the sample size is the integer ratio of image width to
            // screen width. For example, 4000 wide on a 1080 screen gives 3, which the decoder
            // rounds down to the power of two 2.
            if (originalWidth >= originalHeight && originalWidth > screenWidth) {
                sampleSize = originalWidth / screenWidth;
            }
            if (originalHeight > originalWidth && originalHeight > screenHeight) {
                // For tall images, the exponent is log base 2 of originalHeight/screenHeight,
                // rounded to the nearest integer. For example, 3000 high on a 2000 screen gives
                // about 0.58, which rounds to 1, so the sample size is 2; 2400 high gives about
                // 0.26, which rounds to 0, so the sample size is 1.
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(((double) screenHeight) / ((double) originalHeight)) / Math.log(0.5d)));
            }
            BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            finalOptions.inSampleSize = sampleSize;
            InputStream inputStream2 = context.getContentResolver().openInputStream(intent.getData());
            bitmap = BitmapFactory.decodeStream(inputStream2, null, finalOptions);
            if (inputStream2 != null) {
                inputStream2.close();
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Gets the screen size, decodes the picked image downsampled to it, then scales the result
     * with scaleToScreen. If a path is found, from the "_data" column or else from the Uri's own
     * path, readExifOrientation is consulted and any nonzero result rotates the bitmap. An
     * exception in that step is logged and the scaled bitmap is returned unrotated. The result can
     * be null when decoding fails.
     */
    private Bitmap loadBitmapFromIntent(Intent intent) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Bitmap bitmap = decodeSampledBitmap(this, intent, screenWidth, screenHeight);
        Bitmap scaledBitmap = scaleToScreen(bitmap, screenWidth, screenHeight);
        if (scaledBitmap != null) {
            try {
                String path = getPathFromUri(intent.getData());
                if (path == null) {
                    path = intent.getData().getPath();
                }
                if (path != null) {
                    int rotation = readExifOrientation(path);
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }

    /**
     * A scale of -1 on an axis mirrors the bitmap along it. createBitmap shifts the mirrored
     * content back into a bitmap of the same size, so no translation is needed.
     */
    static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1.0f : 1.0f, vertical ? -1.0f : 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Converts the screen width from pixels to dp for the banner; for example, 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    private BannerSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return BannerSize.forWidth(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void pickReceiveBgColor(View view) {
        openColorPicker(102, receiveBgColor);
    }

    private void pickGroupNameColor(View view) {
        openColorPicker(103, groupNameTextColor);
    }

    private void pickReceiveTextColor(View view) {
        openColorPicker(104, receiveTextColor);
    }

    private void pickReceiveTranslatedColor(View view) {
        openColorPicker(105, receiveTranslatedTextColor);
    }

    private void pickReceiveTimeColor(View view) {
        openColorPicker(106, receiveTimeTextColor);
    }

    private void pickSenderBgColor(View view) {
        openColorPicker(107, senderBgColor);
    }

    private void pickSenderTextColor(View view) {
        openColorPicker(108, senderTextColor);
    }

    private void pickSenderTranslatedColor(View view) {
        openColorPicker(109, senderTranslatedTextColor);
    }

    private void pickSenderTimeColor(View view) {
        openColorPicker(110, senderTimeTextColor);
    }

    /**
     * defaultColor preselects the current value, and the dialog id comes back with the result in
     * onColorSelected. The alpha slider lets a picked color carry transparency.
     */
    public void openColorPicker(int dialogId, int defaultColor) {
        ColorPickerDialog.newBuilder().setDialogType(0).setAllowPresets(false).setDialogId(dialogId).setColor(defaultColor).setShowAlphaSlider(true).show(this);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 101) {
            solidBackgroundColor = color;
            PrefsStore.putInt(this, "chattranslate", "background_solid_color", color);
            solidColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Setting the flag and clearing the image shows the solid color now, and it makes
            // onCreate show the solid color instead of the wallpaper next time.
            PrefsStore.putBoolean(this, "chattranslate", "background_solid_color_set", true);
            backgroundImage.setBackgroundColor(color);
            backgroundImage.setImageBitmap(null);
        } else if (dialogId == 102) {
            receiveBgColor = color;
            PrefsStore.putInt(this, "chattranslate", "receive_chat_background_color", color);
            receiveBgColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            receiverMessageLayout.setBackgroundTintList(ColorStateList.valueOf(color));
        } else if (dialogId == 103) {
            groupNameTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "group_member_name_text_color", color);
            groupNameColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            receiverNameText.setTextColor(color);
        } else if (dialogId == 104) {
            receiveTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "receive_text_color", color);
            receiveTextColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            receiverMessageText.setTextColor(color);
        } else if (dialogId == 105) {
            receiveTranslatedTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "receive_translated_text_color", color);
            receiveTranslatedColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            receiverTranslatedText.setTextColor(color);
        } else if (dialogId == 106) {
            receiveTimeTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "receive_time_text_color", color);
            receiveTimeColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            receiverTimeText.setTextColor(color);
        } else if (dialogId == 107) {
            senderBgColor = color;
            PrefsStore.putInt(this, "chattranslate", "sender_chat_background_color", color);
            senderBgColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            senderMessageLayout.setBackgroundTintList(ColorStateList.valueOf(color));
        } else if (dialogId == 108) {
            senderTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "sender_text_color", color);
            senderTextColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            senderMessageText.setTextColor(color);
        } else if (dialogId == 109) {
            senderTranslatedTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "sender_translated_text_color", color);
            senderTranslatedColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            senderTranslatedText.setTextColor(color);
        } else if (dialogId == 110) {
            senderTimeTextColor = color;
            PrefsStore.putInt(this, "chattranslate", "sender_time_text_color", color);
            senderTimeColorButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            senderTimeText.setTextColor(color);
        }
    }

    // Returns a rotation in degrees, 1 for a horizontal flip, 2 for a vertical flip, or -1.
    public int getExifRotation(String imagePath) throws IOException {
        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return 1;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Returns null when the resolver returns no cursor, no row or no "_data" column. The value is
     * taken from the first row of the "_data" column.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex("_data");
            return columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            try {
                // getExifRotation codes are 1 for a horizontal flip, 2 for a vertical flip, -1 for
                // nothing to do, and otherwise degrees. If it throws, nothing is done either.
                if (getPathFromUri(data.getData()) != null) {
                    // getPathFromUri queries the resolver again here for the same Uri.
                    imageOrientation = getExifRotation(getPathFromUri(data.getData()));
                } else {
                    imageOrientation = -1;
                }
            } catch (IOException e) {
                imageOrientation = -1;
                e.printStackTrace();
            }
            // The flip or rotation is applied after scaling, on the smaller bitmap.
            selectedBitmap = loadBitmapFromIntent(data);
            if (imageOrientation == 1) {
                selectedBitmap = flipBitmap(selectedBitmap, true, false);
            } else if (imageOrientation == 2) {
                selectedBitmap = flipBitmap(selectedBitmap, false, true);
            } else if (imageOrientation != -1) {
                selectedBitmap = rotateBitmap(selectedBitmap, imageOrientation);
            }
            // On versions newer than S (API 31), the crop screen starts only once
            // MyApplication.AppOpenAdManager.isShowingAd is false, with a check every 200 ms until
            // then. Older versions start it at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.AppOpenAdManager.isShowingAd) {
                            handler.postDelayed(this, 200);
                        } else {
                            startActivityForResult(new Intent(ChangeChatThemeActivity.this, CropImageActivity.class), 101);
                        }
                    }
                }, 200);
            } else {
                startActivityForResult(new Intent(this, CropImageActivity.class), 101);
            }
        }
        if (requestCode == 10) {
            // The temp file name is rebuilt from photoTimestamp. It must be the value set when the
            // capture started, which onCreate restores if the activity was recreated.
            File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + photoTimestamp + ".jpg");
            selectedBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            selectedBitmap = CameraImageHelper.prepare(photoFile, selectedBitmap);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.AppOpenAdManager.isShowingAd) {
                            handler2.postDelayed(this, 200);
                        } else {
                            startActivityForResult(new Intent(ChangeChatThemeActivity.this, CropImageActivity.class), 101);
                        }
                    }
                }, 200);
            } else {
                startActivityForResult(new Intent(this, CropImageActivity.class), 101);
            }
            // The temp file is deleted right after its decode. On newer versions this happens
            // before the delayed crop start runs.
            photoFile.delete();
        }
        // After a successful crop, a transparent background lets the reloaded wallpaper file show.
        // The solid-color flag is cleared so that onCreate shows the wallpaper as well.
        if (requestCode == 101) {
            backgroundImage.setBackgroundColor(Color.TRANSPARENT);
            backgroundImage.setImageBitmap(loadSavedWallpaper());
            PrefsStore.putBoolean(this, "chattranslate", "background_solid_color_set", false);
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_chat_theme);
        if (savedInstanceState != null) {
            photoTimestamp = savedInstanceState.getString("photoTimestamp");
        }
        // When ads are allowed, the ad area is shown, an interstitial starts loading, and a banner
        // is created, added to the container and loaded. Otherwise the area is hidden and both ad
        // fields stay null.
        if (AdGate.canShowAds(this)){
            findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
            loadInterstitialAd();
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            bannerAdView = new BannerView(this);
            bannerAdView.setAdUnitId(getString(R.string.id_banner));
            adContainer.addView((View) bannerAdView);
            loadBannerAd();
        }else {
            findViewById(R.id.adlayout).setVisibility(View.GONE);
        }

        // Replaces the process-wide VM policy with an empty one, so no VM violations are detected
        // or reported.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(view -> onBackButtonClick(view));
        backgroundImage = (ImageView) findViewById(R.id.backgroundimage);
        resetThemeButton = (ImageView) findViewById(R.id.reset_btn);
        resetThemeButton.setOnClickListener(view -> confirmResetTheme(view));
        resetWallpaperButton = (ImageView) findViewById(R.id.reset_wallpaper);
        resetWallpaperButton.setOnClickListener(view -> confirmResetWallpaper(view));
        receiverMessageLayout = (RelativeLayout) findViewById(R.id.receiver_message_layout);
        receiverNameText = (TextView) findViewById(R.id.receiver_messagename_text);
        receiverMessageText = (TextView) findViewById(R.id.receiver_message_text);
        receiverTranslatedText = (TextView) findViewById(R.id.receiver_translate_message_text);
        receiverTimeText = (TextView) findViewById(R.id.receiver_message_time_text);
        senderMessageLayout = (RelativeLayout) findViewById(R.id.sender_message_layout);
        senderMessageText = (TextView) findViewById(R.id.sender_message_text);
        senderTranslatedText = (TextView) findViewById(R.id.sender_translate_message_text);
        senderTimeText = (TextView) findViewById(R.id.sender_message_time_text);
        solidBackgroundColor = PrefsStore.getInt(this, "chattranslate", "background_solid_color", Color.parseColor("#ffffff"));

        // The flag chooses the background: the solid color with no image, or the wallpaper file.
        if (PrefsStore.getBoolean(this, "chattranslate", "background_solid_color_set", false)) {
            backgroundImage.setBackgroundColor(solidBackgroundColor);
            backgroundImage.setImageBitmap(null);
        }else {
            backgroundImage.setImageBitmap(loadSavedWallpaper());
        }

        // These defaults must match the values written by resetToDefaultTheme.
        receiveBgColor = PrefsStore.getInt(this, "chattranslate", "receive_chat_background_color", Color.parseColor("#0189E1"));
        receiverMessageLayout.setBackgroundTintList(ColorStateList.valueOf(receiveBgColor));

        groupNameTextColor = PrefsStore.getInt(this, "chattranslate", "group_member_name_text_color", Color.parseColor("#FFFB00"));
        receiverNameText.setTextColor(groupNameTextColor);

        receiveTextColor = PrefsStore.getInt(this, "chattranslate", "receive_text_color", Color.parseColor("#ffffff"));
        receiverMessageText.setTextColor(receiveTextColor);

        receiveTranslatedTextColor = PrefsStore.getInt(this, "chattranslate", "receive_translated_text_color", Color.parseColor("#ffffff"));
        receiverTranslatedText.setTextColor(receiveTranslatedTextColor);

        receiveTimeTextColor = PrefsStore.getInt(this, "chattranslate", "receive_time_text_color", Color.parseColor("#ffffff"));
        receiverTimeText.setTextColor(receiveTimeTextColor);

        senderBgColor = PrefsStore.getInt(this, "chattranslate", "sender_chat_background_color", Color.parseColor("#19A954"));
        senderMessageLayout.setBackgroundTintList(ColorStateList.valueOf(senderBgColor));

        senderTextColor = PrefsStore.getInt(this, "chattranslate", "sender_text_color", Color.parseColor("#ffffff"));
        senderMessageText.setTextColor(senderTextColor);

        senderTranslatedTextColor = PrefsStore.getInt(this, "chattranslate", "sender_translated_text_color", Color.parseColor("#ffffff"));
        senderTranslatedText.setTextColor(senderTranslatedTextColor);

        senderTimeTextColor = PrefsStore.getInt(this, "chattranslate", "sender_time_text_color", Color.parseColor("#ffffff"));
        senderTimeText.setTextColor(senderTimeTextColor);
        changeWallpaperText = (TextView) findViewById(R.id.change_wallpaper_txt);
        changeWallpaperText.setOnClickListener(view -> showImageSourceDialog(view));

        // The swatches are tinted with SRC_IN, so only the icon's opaque pixels take the color.
        solidColorButton = (ImageView) findViewById(R.id.background_solid_color);
        solidColorButton.setColorFilter(solidBackgroundColor, PorterDuff.Mode.SRC_IN);
        solidColorButton.setOnClickListener(view -> pickSolidBgColor(view));
        receiveBgColorButton = (ImageView) findViewById(R.id.receive_chat_background_color);
        receiveBgColorButton.setColorFilter(receiveBgColor, PorterDuff.Mode.SRC_IN);
        receiveBgColorButton.setOnClickListener(view -> pickReceiveBgColor(view));
        groupNameColorButton = (ImageView) findViewById(R.id.group_member_name_text_color);
        groupNameColorButton.setColorFilter(groupNameTextColor, PorterDuff.Mode.SRC_IN);
        groupNameColorButton.setOnClickListener(view -> pickGroupNameColor(view));
        receiveTextColorButton = (ImageView) findViewById(R.id.receive_text_color);
        receiveTextColorButton.setColorFilter(receiveTextColor, PorterDuff.Mode.SRC_IN);
        receiveTextColorButton.setOnClickListener(view -> pickReceiveTextColor(view));
        receiveTranslatedColorButton = (ImageView) findViewById(R.id.receive_translated_text_color);
        receiveTranslatedColorButton.setColorFilter(receiveTranslatedTextColor, PorterDuff.Mode.SRC_IN);
        receiveTranslatedColorButton.setOnClickListener(view -> pickReceiveTranslatedColor(view));
        receiveTimeColorButton = (ImageView) findViewById(R.id.receive_time_text_color);
        receiveTimeColorButton.setColorFilter(receiveTimeTextColor, PorterDuff.Mode.SRC_IN);
        receiveTimeColorButton.setOnClickListener(view -> pickReceiveTimeColor(view));
        senderBgColorButton = (ImageView) findViewById(R.id.sender_chat_background_color);
        senderBgColorButton.setColorFilter(senderBgColor, PorterDuff.Mode.SRC_IN);
        senderBgColorButton.setOnClickListener(view -> pickSenderBgColor(view));
        senderTextColorButton = (ImageView) findViewById(R.id.sender_text_color);
        senderTextColorButton.setColorFilter(senderTextColor, PorterDuff.Mode.SRC_IN);
        senderTextColorButton.setOnClickListener(view -> pickSenderTextColor(view));
        senderTranslatedColorButton = (ImageView) findViewById(R.id.sender_translated_text_color);
        senderTranslatedColorButton.setColorFilter(senderTranslatedTextColor, PorterDuff.Mode.SRC_IN);
        senderTranslatedColorButton.setOnClickListener(view -> pickSenderTranslatedColor(view));
        senderTimeColorButton = (ImageView) findViewById(R.id.sender_time_text_color);
        senderTimeColorButton.setColorFilter(senderTimeTextColor, PorterDuff.Mode.SRC_IN);
        senderTimeColorButton.setOnClickListener(view -> pickSenderTimeColor(view));
    }
}
