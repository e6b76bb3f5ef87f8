/*
 * Stand-in for the ad SDK's banner size (the SDK is not served here): the given width in dp and
 * the standard banner height of 50 dp.
 */
package ads;

import android.content.Context;

public final class BannerSize {
    final int widthDp;
    final int heightDp;

    private BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerSize forWidth(Context context, int widthDp) {
        return new BannerSize(widthDp, 50);
    }
}
