/*
 * Runnable that defers an ad load: when run, it builds the request from the stored builder and
 * passes it with the callback to a new lc0 made from the stored context and ad unit id.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.i90;
import com.google.android.gms.internal.ads.lc0;

import ads.AdLoadRequest;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdLoadRequest.Builder adRequestBuilder;
    public final AdLoadCallback callback;

    public AdLoadTask(Context context, String adUnitId, AdLoadRequest.Builder adRequestBuilder, AdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequestBuilder = adRequestBuilder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new lc0(context, adUnitId).d(adRequestBuilder.build(), callback);
        } catch (IllegalStateException e) {
            // An IllegalStateException does not propagate; it goes to i90.c(context).a with the
            // tag "RewardedAd.load".
            i90.c(context).a(e, "RewardedAd.load");
        }
    }
}
