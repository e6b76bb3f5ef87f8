/*
 * Stand-in for the ad SDK's rewarded ad loader, under the name the app's code calls (the SDK is
 * not served here). A load without an ad unit id throws IllegalStateException, as the SDK does;
 * otherwise it loads like the other full-screen ads.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.text.TextUtils;

import ads.AdLoadRequest;
import app.ads.AdLoadCallback;
import interstitial.FullScreenAd;

public final class lc0 {
    private final Context context;
    private final String adUnitId;

    public lc0(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void d(AdLoadRequest request, AdLoadCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            throw new IllegalStateException("The ad unit ID must not be empty.");
        }
        FullScreenAd.load(context, adUnitId, request, callback);
    }
}
