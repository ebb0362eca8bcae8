/*
 * Thin static layer over the default SharedPreferences: each call fetches them afresh from the
 * context, and setters write one key with apply(). Each getter either takes a default or delegates
 * to the overload that supplies one.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. A getter without a default gives "", 0
 * or false for a missing key.
 */
public class PreferencesManager {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void set(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later, which is why StartApp calls
        // QueuedWork.waitToFinish before copying shared_prefs.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A key must be read back with the getter of the type it was written with; getInt on a key
     * holding a String throws ClassCastException.
     */
    public static void set(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void set(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void clearPreferences(Context context) {
        // Removes every key, including on_boarding_state and mobile_number.
        getPreferences(context).edit().clear().apply();
    }
}
