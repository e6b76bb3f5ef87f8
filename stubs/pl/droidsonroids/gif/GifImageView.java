/*
 * Stand-in for android-gif-drawable's GifImageView: the library is served, but its native decoder
 * does not load under Robolectric. A plain ImageView that layouts can hold.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
