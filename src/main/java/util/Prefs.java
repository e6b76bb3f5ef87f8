/*
 * Boolean writes go through PrefsStore with the application instance as context, so callers need
 * no Context, and the write is applied asynchronously.
 */
package util;

import com.kl.instaconversationlanguagetranslatorforwa.MyApplication;

import utils.PrefsStore;

/**
 * Stores the app's flags in its "chattranslate" preferences.
 */
public final class Prefs {
    private Prefs() {
    }

    public static void put(String key, boolean value) {
        PrefsStore.putBoolean(MyApplication.getInstance(), "chattranslate", key, value);
    }
}
