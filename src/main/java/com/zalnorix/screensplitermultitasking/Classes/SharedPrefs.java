/*
 * Static helpers over one private SharedPreferences file named by SHARED_PREFS_FILE_NAME. Every
 * getter and writer goes through getPrefs, so all callers share the same store. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a save sees the new value. Getters without a default return false, 0, 0L or an
 * empty string for an absent key.
 */
package com.zalnorix.screensplitermultitasking.Classes;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * Changing this name points every caller at a different file, and none of the existing entries
     * are in it.
     */
    public static String SHARED_PREFS_FILE_NAME = "split_screen_dual_window_for_multitasking";
    public static String IS_PERMISSION_GRANTED = "IS_PERMISSION_GRANTED";
    public static String AUTO_START = "AUTO_START";
    public static String SERVICE_STATUS = "SERVICE_STATUS";
    /**
     * The stored string differs from the field name for BACK_KEY, HOME_KEY and MENU_KEY; the
     * string is what identifies the entry on disk.
     */
    public static String BACK_KEY = "ANSWER_KEY";
    public static String HOME_KEY = "DECLINE_KEY";
    public static String FLOATING_KEY = "FLOATING_KEY";
    public static String IS_NEED_TO_SHOW_RATE_DIALOG = "IS_NEED_TO_SHOW_RATE_DIALOG";
    public static String COUNT_EVENT_FOR_APP_OPEN = "COUNT_EVENT_FOR_APP_OPEN";
    public static String PREF_KEY_APP_AUTO_START = "PREF_KEY_APP_AUTO_START";
    public static final String IS_ADS_REMOVED = "is_ads_removed";
    public static final String DEVICE_ID = "device_id";
    public static final String SPLASH_AD_DATA = "Ad_data";

    public static String TAP_POSITION = "TAP_POSITION";
    public static String MENU_KEY = "SMS_KEY";
    public static String COLOR_KEY = "COLOR_KEY";
    public static String COLOR_POSITION = "COLOR_POSITION";
    public static String VIBRATION_TIME = "VIBRATION_TIME";

    public static final String ITEM_SIZE = "item_size";

    /**
     * DEVICE_ID is read before the clear and written back after it, so it survives. If it was
     * unset, getString returns "" and the key then exists holding that value.
     */
    public static void clearPrefs(Context context) {
        String deviceId = getString(context, DEVICE_ID);
        getPrefs(context).edit().clear().apply();
        save(context, DEVICE_ID, deviceId);
    }

    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    /**
     * These overloads fix the default to a zero value; the three-argument overloads below take an
     * explicit default.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static float getFloat(Context context, String key) {
        return getPrefs(context).getFloat(key, 0);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Takes a boxed Boolean, so passing null fails when it is unboxed for putBoolean.
     */
    public static void save(Context context, String key, Boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Does the same write as save with a Boolean, but takes a primitive, so null cannot reach it.
     */
    public static void savePref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }


    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getPrefs(context).getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void save(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * The overload is chosen by the argument's static type. A value stored here as an int must be
     * read with getInt, because reading it with getLong throws ClassCastException.
     */
    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * A long argument lands here; an int literal without the L suffix goes to the int overload
     * instead.
     */
    public static void save(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

}
