/*
 * Stand-in for android-gif-drawable's GifDrawable: the library is served, but its native decoder
 * does not load under Robolectric. It draws the GIF's first frame and keeps the animation's timing:
 * the loop lasts the sum of the frame delays, and each completed loop is reported to the listeners.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    private final Bitmap firstFrame;
    private final int loopDuration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Runnable loopEnd = this::onLoopEnd;
    private boolean playing;
    private int completedLoops;
    // While stopped, the position in the loop; while playing, the uptime at which the loop began.
    private int position;
    private long loopStart;

    public GifDrawable(Resources res, int id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] data = out.toByteArray();
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (firstFrame == null) {
            throw new IOException("Resource " + id + " is not an image");
        }
        loopDuration = loopDuration(data);
        // Like the library's drawable, it plays from the start.
        start();
    }

    // Sums the delays of the graphic control extensions, in ms; 0 for a still image.
    private static int loopDuration(byte[] d) {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            return 0;
        }
        int p = 13 + colorTableSize(d[10]);
        int total = 0;
        while (p < d.length) {
            int block = d[p++] & 0xff;
            if (block == 0x21) {
                if ((d[p] & 0xff) == 0xF9) {
                    total += ((d[p + 3] & 0xff) | (d[p + 4] & 0xff) << 8) * 10;
                }
                p = skipSubBlocks(d, p + 1);
            } else if (block == 0x2C) {
                p = skipSubBlocks(d, p + 10 + colorTableSize(d[p + 8]));
            } else {
                break;
            }
        }
        return total;
    }

    private static int colorTableSize(byte flags) {
        return (flags & 0x80) == 0 ? 0 : 3 << ((flags & 7) + 1);
    }

    private static int skipSubBlocks(byte[] d, int p) {
        while (p < d.length && d[p] != 0) {
            p += (d[p] & 0xff) + 1;
        }
        return p + 1;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        loopStart = SystemClock.uptimeMillis() - position;
        scheduleLoopEnd();
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        position = (int) (SystemClock.uptimeMillis() - loopStart);
        handler.removeCallbacks(loopEnd);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int positionMs) {
        position = positionMs;
        if (playing) {
            loopStart = SystemClock.uptimeMillis() - positionMs;
            scheduleLoopEnd();
        }
        invalidateSelf();
    }

    private void scheduleLoopEnd() {
        handler.removeCallbacks(loopEnd);
        if (loopDuration > 0) {
            handler.postAtTime(loopEnd, loopStart + loopDuration);
        }
    }

    /**
     * Loops forever because the GIF's loop count is never read, whereas the library's drawable
     * stops once that many loops have played.
     */
    private void onLoopEnd() {
        int loopNumber = completedLoops++;
        loopStart = SystemClock.uptimeMillis();
        scheduleLoopEnd();
        for (AnimationListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCompleted(loopNumber);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
