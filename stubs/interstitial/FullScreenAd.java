/*
 * Stand-in for the ad SDK's full-screen ad, used for the app open and interstitial ads (the SDK is
 * not served here). Loading answers on the main thread; showing reports shown and then dismissed,
 * each on a later turn of the main looper, without drawing anything.
 */
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.AdDisplayCallback;
import ads.AdLoadFailure;
import ads.AdLoadRequest;
import app.ads.AdLoadCallback;

public final class FullScreenAd {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdDisplayCallback contentCallback;

    private FullScreenAd() {
    }

    public static void load(Context context, String adUnitId, AdLoadRequest request, AdLoadCallback callback) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new AdLoadFailure("No ad unit id"));
            } else {
                callback.onAdLoaded(new FullScreenAd());
            }
        });
    }

    public void setContentCallback(AdDisplayCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    /**
     * The activity is not used; the SDK shows its full-screen ad in an activity of its own.
     */
    public void show(Activity activity) {
        mainHandler.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowed();
            }
            mainHandler.post(() -> {
                if (contentCallback != null) {
                    contentCallback.onAdDismissed();
                }
            });
        });
    }
}
