/*
 * Shows an image handed over through the static ChangeChatThemeActivity.selectedBitmap in a crop
 * view and lets the user rotate it in 90-degree steps. On done, the cropped bitmap goes to
 * CropTask, which saves it off the UI thread and finishes this activity with a result code. Both
 * back and done clear the static bitmap, so this screen no longer holds it afterwards.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import utils.AdGate;
import ads.AdLoadRequest;
import ads.BannerSize;
import ads.BannerView;

public class CropImageActivity extends AppCompatActivity {

    ImageView backButton, doneButton, rotateButton;
    Bitmap sourceBitmap;
    TextView headerText;
    CropImageView cropView;
    /**
     * The turn the next rotate tap applies. It cycles 90, 180, 270, 360 and then back to 90.
     */
    int rotationAngle = 90;
    private BannerView adView;
    private FrameLayout adViewContainer;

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
     * Calls finish() without setResult, so the caller receives the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        ChangeChatThemeActivity.selectedBitmap = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        if(AdGate.canShowAds(this)) {
            findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
            adViewContainer = findViewById(R.id.ad_view_container);
            adView = new BannerView(this);
            adView.setAdUnitId(getString(R.string.id_banner));
            adViewContainer.addView(adView);
            loadAd();
        }else {
            findViewById(R.id.adlayout).setVisibility(View.GONE);
        }

        headerText = findViewById(R.id.texthead);
        backButton = findViewById(R.id.back_iv);
        doneButton = findViewById(R.id.Done_Iv);

        backButton.setOnClickListener(view -> onBackClick(view));
        cropView = findViewById(R.id.cropimageview);
        // When the static bitmap is null, sourceBitmap stays null and the crop view is given null.
        if(ChangeChatThemeActivity.selectedBitmap != null)sourceBitmap = ChangeChatThemeActivity.selectedBitmap;
        cropView.setImageBitmap(sourceBitmap);

        rotateButton = findViewById(R.id.rotate_Iv);

        rotateButton.setOnClickListener(view -> rotateImage(view));
        doneButton.setOnClickListener(view -> onDoneClick(view));

    }

    private void loadAd() {
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();

        // Determine the screen width to use for the ad width.
        BannerSize adSize = computeAdSize();

        // Set the ad size and load the ad.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    private void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Each tap rotates the original sourceBitmap, not the image on screen, so rotationAngle holds
     * the total turn. The first tap shows 90 degrees, then 180 and 270, and the fourth shows 360,
     * which is the original orientation.
     */
    private void rotateImage(View view){
        // Nothing to rotate when the handed-over image was lost, as after process death.
        if (sourceBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        switch (rotationAngle){

            case 90:{
                rotationAngle = 180;
                matrix.postRotate(90);
                break;
            }
            case 180:{
                rotationAngle = 270;
                matrix.postRotate(180);
                break;
            }
            case 270:{
                rotationAngle = 360;
                matrix.postRotate(270);
                break;
            }
            case 360:{
                rotationAngle = 90;
                matrix.postRotate(360);
                break;
            }
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
        // createBitmap sizes the result to the rotated bounds, so width and height swap at 90 and
        // 270 degrees.
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        cropView.setImageBitmap(rotatedBitmap);
    }

    /**
     * The crop reads the image from the crop view, so any rotation shown there is included in the
     * saved result.
     */
    private void onDoneClick(View view){
        ChangeChatThemeActivity.selectedBitmap = null;

        Bitmap croppedImage = cropView.getCroppedImage();
        CropTask cropTask = new CropTask(this, croppedImage);
        cropTask.execute();
    }

    /**
     * Runs on CropTask's worker thread. Writes the bitmap as PNG at quality 100 into "profile.jpg"
     * inside the app-private "imageDir" directory, replacing any earlier file.
     */
    String saveBitmapToFile(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"profile.jpg");

        // A null bitmap would leave the saved wallpaper emptied.
        if (bitmap == null) {
            return null;
        }
        // try-with-resources closes the stream on every path, including the early return when
        // compress fails.
        try (FileOutputStream fos = new FileOutputStream(mypath)) {

            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns the directory, not the file, so readers must append "profile.jpg". Returns null
        // when the write failed.
        return directory.getAbsolutePath();
    }

}
