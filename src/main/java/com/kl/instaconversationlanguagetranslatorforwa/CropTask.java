/*
 * Saves a cropped bitmap in the background for CropImageActivity while a non-cancelable progress
 * dialog blocks the screen, then reports success or failure as the activity's result and finishes
 * it.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

class CropTask extends AsyncTask<Void, Void, String> {

    final CropImageActivity activity;

    /**
     * May be null; saveBitmapToFile then returns null and the activity gets RESULT_CANCELED.
     */
    final Bitmap bitmap;

    ProgressDialog progressDialog;

    CropTask(CropImageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Applying crop...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.saveBitmapToFile(bitmap);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        progressDialog.dismiss();
        // Runs on the UI thread. RESULT_OK is sent only when saveBitmapToFile wrote the file.
        activity.setResult(data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }
}
