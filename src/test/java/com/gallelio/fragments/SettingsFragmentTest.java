/*
 * Drives SettingsFragment inside a plain AppCompatActivity and checks what each control stores in
 * Config, SettingsPreferences or the window, and how many ReloadData events it posts on
 * FolioActivity.BUS. setUp clears the singletons, registers a counting subscriber, shows the
 * dialog and runs the main looper so the dialog's view exists. It then zeroes the count, so events
 * posted while the dialog opens are not counted. tearDown unregisters the subscriber so the static
 * bus drops it between tests.
 */
package com.gallelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallelio.Config;
import com.gallelio.R;
import com.gallelio.activity.FolioActivity;
import com.gallelio.model.ReloadData;
import com.gallelio.util.SettingsPreferences;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torletra.ar.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private int reloads;
    /**
     * Otto finds the Subscribe method on this anonymous object and picks it by its ReloadData
     * parameter type.
     */
    private final Object reader = new Object() {
        @Subscribe
        public void onReload(ReloadData event) {
            reloads++;
        }
    };
    private AppCompatActivity activity;
    private View dialog;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        FolioActivity.BUS.register(reader);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        fragment.show(activity.getSupportFragmentManager(), "settings");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = fragment.getView();
        reloads = 0;
    }

    @After
    public void tearDown() {
        FolioActivity.BUS.unregister(reader);
    }

    /**
     * Clicks a step button the given number of times and returns the label that button changes:
     * the font buttons update font_percentage and the margin buttons update margin_percentage.
     */
    private String press(int id, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
        return ((TextView) dialog.findViewById(id == R.id.plus_font_size || id == R.id.minus_font_size
                ? R.id.font_percentage : R.id.margin_percentage)).getText().toString();
    }

    private int tick(int id) {
        // Returns the resource id the image view's drawable was made from, which shows whether a
        // background mode has the tick.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachSettingIsStoredAndPostsAReload() {
        ((SeekBar) dialog.findViewById(R.id.screen_brightness)).setProgress(40);
        // Progress 40 on the bar becomes brightness 0.4, both on the window and in the stored
        // preferences.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.4f, SettingsPreferences.getInstance(activity).getBrightnees(), 0.001f);

        Spinner fonts = dialog.findViewById(R.id.font_spinner);
        // Calls the spinner's listener directly with item 2, as a user's pick would.
        fonts.getOnItemSelectedListener().onItemSelected(fonts, null, 2, 2);
        assertEquals(1, reloads);

        assertEquals(R.drawable.ic_action_tick_black, tick(R.id.white_background_mode));
        dialog.findViewById(R.id.blue_background_mode).performClick();
        assertEquals(3, Config.getConfig().getMode());
        assertEquals(R.drawable.ic_action_tick, tick(R.id.blue_background_mode));
        assertEquals(R.drawable.empty, tick(R.id.white_background_mode));
        assertEquals(2, reloads);
    }

    @Test
    public void openingTheDialogKeepsTheStoredFont() {
        Config.getConfig().setFont(3);
        SettingsFragment fragment = new SettingsFragment();
        fragment.show(activity.getSupportFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();

        // Showing the dialog must leave the stored font at 3, and the spinner shows it as item 2.
        assertEquals(3, Config.getConfig().getFont());
        assertEquals(2, ((Spinner) fragment.getView().findViewById(R.id.font_spinner)).getSelectedItemPosition());
    }

    @Test
    public void fontSizeAndMarginStepWithinZeroToHundredPercent() {
        // Font size starts at index 2, shown as 50%, and each press moves it one 25% step. One
        // press gives 75%; of the next two presses, the first reaches 100% at index 4 and the
        // second stays there.
        assertEquals("75%", press(R.id.plus_font_size, 1));
        assertEquals("100%", press(R.id.plus_font_size, 2));
        assertEquals(4, Config.getConfig().getFontSize());
        // Margin also starts at 2, so three presses of minus reach 0 after two and stay at 0% on
        // the third.
        assertEquals("0%", press(R.id.minus_margin, 3));
        assertEquals(0, Config.getConfig().getMargin());
        assertEquals("25%", press(R.id.plus_margin, 1));
        // Every press posts a reload, including the two that hit a limit: 3 font presses plus 3
        // minus presses plus 1 plus press make 7.
        assertEquals(7, reloads);
    }
}
