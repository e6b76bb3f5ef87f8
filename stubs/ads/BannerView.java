/*
 * Stand-in for the ad SDK's banner view (the SDK is not served here). Loading shows a plain
 * placeholder of the banner's size, marked as an ad.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private String adUnitId;
    private BannerSize adSize;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Fills in the placeholder at once and ignores the request, whereas the SDK's banner loads
     * over the network asynchronously.
     */
    public void loadAd(AdLoadRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.widthDp * density));
        setHeight((int) (adSize.heightDp * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad: " + adUnitId);
    }
}
