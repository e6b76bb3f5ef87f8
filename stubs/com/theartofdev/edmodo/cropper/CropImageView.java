/*
 * Stand-in for Android-Image-Cropper's CropImageView (the library is not served here). It keeps
 * the bitmap it is given; a drag across the view sets the crop window, and getCroppedImage returns
 * the part of the bitmap inside it, or the whole bitmap while no window is set.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    // The crop window in view coordinates; empty means the whole image.
    private final RectF window = new RectF();
    private float startX, startY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        window.setEmpty();
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                window.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                        Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                // Nothing marks the window on screen, whereas the library's view draws a crop
                // overlay that is resized by its handles; this stub only redraws the image.
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || window.isEmpty()) {
            return bitmap;
        }
        // View coordinates to drawable coordinates through the image matrix, then to bitmap
        // pixels, which differ from the drawable's size when the densities differ.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF mapped = new RectF(window);
        mapped.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(mapped);
        Matrix toPixels = new Matrix();
        toPixels.setScale(bitmap.getWidth() / (float) getDrawable().getIntrinsicWidth(),
                bitmap.getHeight() / (float) getDrawable().getIntrinsicHeight());
        toPixels.mapRect(mapped);
        Rect crop = new Rect();
        mapped.round(crop);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }
}
