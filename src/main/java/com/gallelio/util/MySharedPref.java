/*
 * Gives one shared wrapper over the app-private preferences file "PREF_NAME". The instance is
 * created on the first getInstance call, and later contexts are ignored. Each put commits at once,
 * and each getter takes its own default. Audio helpers keep two entries per url: a boolean under
 * the url itself and the file path under PATH_KEY plus the url.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPref {
    private Context mContext;
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private static MySharedPref mInstance;
    private static final String PATH_KEY = "PATH_KEY";
    private static final String PREF_NAME = "PREF_NAME";

    private MySharedPref(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * Only the first call's context opens the preferences, and every later call returns that same
     * object.
     */
    public static MySharedPref getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySharedPref(context);
        }
        return mInstance;
    }

    public void putBoolean(String key, Boolean val) {
        mEditor.putBoolean(key, val).commit();
    }

    public void putFloat(String key, float val) {
        mEditor.putFloat(key, val).commit();
    }

    public float getFloat(String key, float def) {
        return mPref.getFloat(key, def);
    }

    public Boolean getBoolean(String key, boolean def) {
        return mPref.getBoolean(key, def);
    }

    public void putString(String key, String val) {
        mEditor.putString(key, val).commit();
    }

    public String getString(String key, String def) {
        return mPref.getString(key, def);
    }

    /**
     * Downloaded audio: the url itself marks it as stored, PATH_KEY + url holds its file's path.
     */
    public void addAudio(String url) {
        putBoolean(url, true);
    }

    public void addAudioPath(String url, String path) {
        putString(PATH_KEY + url, path);
    }

    /**
     * Returns false for a url that was never added or has since been removed.
     */
    public boolean isAudioExist(String url) {
        return getBoolean(url, false);
    }

    /**
     * Returns null when no path has been stored for the url.
     */
    public String getAudioPath(String url) {
        return getString(PATH_KEY + url, null);
    }

    public void removeAudio(String url) {
        // Both removals go into one commit, so the stored flag and the path are deleted together.
        mEditor.remove(url).remove(PATH_KEY + url).commit();
    }
}
