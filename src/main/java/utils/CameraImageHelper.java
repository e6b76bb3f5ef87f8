/*
 * Turns a decoded camera bitmap upright using the orientation tag in the photo file's EXIF data.
 * For 90, 180 or 270 degrees it draws a rotated copy. Any other orientation, including the
 * mirrored ones, or a file that cannot be read returns the input bitmap unchanged.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Prepares a camera photo for the crop screen.
 */
public final class CameraImageHelper {
    private CameraImageHelper() {
    }

    // Returns the bitmap turned upright by the photo's EXIF orientation; null stays null.
    public static Bitmap prepare(File photo, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            switch (new ExifInterface(photo.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A turn of 90 or 270 swaps width and height, so a 4000x3000 bitmap comes back 3000x4000.
        // Filtering smooths the resampling, and the source bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
