/*
 * Stand-in for the ad SDK's load callback (the SDK is not served here), shared by the app open,
 * interstitial and rewarded loads.
 */
package app.ads;

import ads.AdLoadFailure;

public interface AdLoadCallback {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(AdLoadFailure loadAdError);
}
