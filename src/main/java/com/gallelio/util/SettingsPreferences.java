/*
 * Reads and writes reader settings through the MySharedPref singleton, so they share its
 * preferences file with the audio entries. The class is itself a singleton whose first context is
 * the one used. Each setter commits at once. When a key is missing, the getters return true for
 * screen-on, full-screen, previous-page state, page direction and volume button, false for side
 * transition, and NOT_SET_YET for brightness.
 */
package com.gallelio.util;

import android.content.Context;

public class SettingsPreferences {

    private MySharedPref mSharedPref;

    private static final String SCREEN_ON_KEY = "SCREEN_ON_KEY";
    private static final String FULL_SCREEN_KEY = "FULL_SCREEN_KEY";
    private static final String PREVIOUS_PAGE_STATE = "KEEP_PREVIOUS_PAGE_STATE";
    private static final String PAGE_DIRECTION = "PAGE_DIRECTION";
    private static final String VOLUME_BTN = "VOLUME_BTN";
    private static final String BRIGHTNEES = "BRIGHTNEES";
    private static final String SIDE_TRANSITION = "SIDE_TRANSITION";

    /**
     * getBrightnees returns this value, 20, whenever no brightness has been saved, so callers can
     * compare against it to tell that nothing is set.
     */
    public static final float NOT_SET_YET = 20;

    private SettingsPreferences(Context context) {
        mSharedPref = MySharedPref.getInstance(context);
    }

    private static SettingsPreferences instance;

    /**
     * Later calls ignore their context and return the instance built on the first call.
     */
    public static SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreferences(context);
        }
        return instance;
    }

    public void makeScreenOn(boolean status) {
        mSharedPref.putBoolean(SCREEN_ON_KEY, status);
    }

    public boolean getScreenOnStatus() {
        return mSharedPref.getBoolean(SCREEN_ON_KEY, true);
    }

    public void makeFullScreen(boolean status) {
        mSharedPref.putBoolean(FULL_SCREEN_KEY, status);
    }

    public boolean getFullScreenStatus() {
        return mSharedPref.getBoolean(FULL_SCREEN_KEY, true);
    }

    public void configurePreviousPageState(boolean status) {
        mSharedPref.putBoolean(PREVIOUS_PAGE_STATE, status);
    }

    public boolean getPreviousPageStateConfig() {
        return mSharedPref.getBoolean(PREVIOUS_PAGE_STATE, true);
    }

    /**
     * Writes the PAGE_DIRECTION key, which getPageDirectionConfig reads back with a default of
     * true.
     */
    public void configurePgaeRightDirection(boolean status) {
        mSharedPref.putBoolean(PAGE_DIRECTION, status);
    }

    public boolean getPageDirectionConfig() {
        return mSharedPref.getBoolean(PAGE_DIRECTION, true);
    }

    public void configureVolumeBtn(boolean status) {
        mSharedPref.putBoolean(VOLUME_BTN, status);
    }

    public boolean getVolumeBtnConfig() {
        return mSharedPref.getBoolean(VOLUME_BTN, true);
    }

    public void configureSideTransition(boolean status) {
        mSharedPref.putBoolean(SIDE_TRANSITION, status);
    }

    public boolean getSideTransitionConfig() {
        // This is the only boolean setting here whose default is false.
        return mSharedPref.getBoolean(SIDE_TRANSITION, false);
    }

    public void setBrightnees(float brightnees) {
        mSharedPref.putFloat(BRIGHTNEES, brightnees);
    }

    public float getBrightnees() {
        return mSharedPref.getFloat(BRIGHTNEES, NOT_SET_YET);
    }

}
