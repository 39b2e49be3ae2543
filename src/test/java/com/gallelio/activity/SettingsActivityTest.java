/*
 * Checks that the settings screen's six switches show their defaults and that changes made on one
 * instance are shown by a new instance of the screen. Each test starts with the singletons
 * cleared, so no stored settings carry over from another test.
 */
package com.gallelio.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;

import com.gallelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torletra.ar.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final int[] SWITCHES = {R.id.full_screen_switch, R.id.screen_on_switch,
            R.id.last_page_switch, R.id.page_to_right_switch, R.id.volume_switch,
            R.id.side_transition_switch};

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /**
     * Encodes the switches in SWITCHES order as a string of 1s and 0s; for example "111110" means
     * every switch but side transition is on.
     */
    private static String states(SettingsActivity screen) {
        StringBuilder states = new StringBuilder();
        for (int id : SWITCHES) {
            states.append(((Switch) screen.findViewById(id)).isChecked() ? '1' : '0');
        }
        return states.toString();
    }

    @Test
    public void switchesShowAndStoreTheSettings() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("111110", states(screen));

        ((Switch) screen.findViewById(R.id.screen_on_switch)).setChecked(false);
        ((Switch) screen.findViewById(R.id.side_transition_switch)).setChecked(true);

        // The new instance must read the changes back: screen on now shows 0 and side transition
        // shows 1, giving "101111".
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("101111", states(reopened));
    }
}
