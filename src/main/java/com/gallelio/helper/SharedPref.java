/*
 * Wraps the app-private preferences file "MyPrefs" for string, long and int values. The
 * constructor stores the preferences and their editor in static fields, so each new instance
 * replaces them for every other instance, and no method works until one has been built. Each put
 * commits at once, and each getter returns a fixed default when the key is missing: "" for
 * strings, 999 for longs and 0 for ints.
 */
package com.gallelio.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Static, so it holds whichever preferences the most recent constructor opened.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public SharedPref(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putString(String STRING_TAG, String STRING_VALUE) {
        editor.putString(STRING_TAG, STRING_VALUE);
        editor.commit();
    }

    public String getString(String STRING_TAG) {
        return sharedPreferences.getString(STRING_TAG, "");
    }

    /**
     * The Long is unboxed on the put, so passing null throws a NullPointerException.
     */
    public void putLong(String LONG_TAG, Long LONG_VALUE) {
        editor.putLong(LONG_TAG, LONG_VALUE);
        editor.commit();
    }

    public Long getLong(String LONG_TAG) {
        // Returns 999, not 0, when no long is stored under the tag.
        return sharedPreferences.getLong(LONG_TAG, 999);
    }

    public void putInt(String INTt_TAG, int INT_VALUE) {
        editor.putInt(INTt_TAG, INT_VALUE);
        editor.commit();
    }

    public int getInt(String INTt_TAG) {
        return sharedPreferences.getInt(INTt_TAG, 0);
    }
}
