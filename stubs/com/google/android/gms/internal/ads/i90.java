/*
 * Stand-in for the ad SDK's error reporter, under the name the app's code calls (the SDK is not
 * served here). c gives the one reporter; a logs each report with its tag.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class i90 {
    private static final i90 instance = new i90();

    private i90() {
    }

    public static i90 c(Context context) {
        return instance;
    }

    public void a(Throwable throwable, String tag) {
        Log.e("i90", tag, throwable);
    }
}
