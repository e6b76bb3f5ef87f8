package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.i90;
import com.google.android.gms.internal.ads.lc0;

import ads.AdLoadRequest;

/**
 * Runnable that passes context, adUnitId, the built request and callback to lc0.
 */
public final class AdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdLoadRequest.Builder adRequestBuilder;
    public final AdLoadCallback callback;

    public AdLoadTask(Context context, String str, AdLoadRequest.Builder adRequestBuilder, AdLoadCallback targetAd) {
        this.context = context;
        this.adUnitId = str;
        this.adRequestBuilder = adRequestBuilder;
        this.callback = targetAd;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String str = this.adUnitId;
        AdLoadRequest.Builder adRequestBuilder = this.adRequestBuilder;
        AdLoadCallback targetAd = this.callback;
        // Only IllegalStateException is caught, so it never escapes run(); it goes to i90 tagged
        // "RewardedAd.load". Other exceptions propagate.
        try {
            new lc0(context, str).d(adRequestBuilder.build(), targetAd);
        } catch (IllegalStateException e) {
            i90.c(context).a(e, "RewardedAd.load");
        }
    }
}
