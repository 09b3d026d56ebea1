/*
 * One eagerly created instance that every screen uses to hand small values to the next through a
 * single private preferences file. It also logs errors tagged with the calling screen's class
 * name. Every call reopens that file by name, so a value written on one screen is seen on any
 * other.
 */
package com.lanbenex.photocollageeffect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Shared preferences and logging used by all screens.
 */
public class MyUtilClass {
    private static final String PREFERENCES = "photo_collage_effect";
    private static final MyUtilClass instance = new MyUtilClass();

    public static MyUtilClass getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void sharedPreferenceAcceptingInteger(Context context, String key, int value) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a read
        // straight after sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    /** Returns 0 when nothing is stored under key. */
    public int sharedPreferenceReturningInteger(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public void sharedPreferenceAcceptingString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Returns "" when nothing is stored under key. */
    public String sharedPreferenceReturningString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void logEShowingLogCat(Context context, String message) {
        Log.e(context.getClass().getSimpleName(), message);
    }

    public void logEShowingLogCat(Context context, String message, String value) {
        // message and value are joined with no separator between them.
        Log.e(context.getClass().getSimpleName(), message + value);
    }
}
