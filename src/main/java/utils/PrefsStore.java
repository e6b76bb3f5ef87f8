/*
 * Thin static wrappers over Context.getSharedPreferences in private mode, where every call names
 * its file. Writes use apply, so the change is in memory at once and reaches disk in the
 * background. Reads return the given default when the key is absent.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to values in a named SharedPreferences file.
 */
public final class PrefsStore {
    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        // Like the other getters, this throws ClassCastException if the key holds a value of
        // another type.
        return prefs(context, fileName).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return prefs(context, fileName).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return prefs(context, fileName).getString(key, defaultValue);
    }
}
