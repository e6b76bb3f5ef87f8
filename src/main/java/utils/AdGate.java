/*
 * Reads the active network from ConnectivityManager and answers true only when one exists and
 * reports itself connected; when there is no active network, such as in airplane mode, it answers
 * false.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether a screen loads its ads.
 */
public final class AdGate {
    private AdGate() {
    }

    // Ads are shown only while the device has a connected network.
    public static boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
