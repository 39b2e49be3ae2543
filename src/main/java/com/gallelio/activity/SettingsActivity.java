/*
 * Shows a settings screen of six switches, each tied to one boolean in the shared
 * SettingsPreferences object. onCreate loads the layout, gets the preferences instance, looks up
 * every switch, then for each one sets the stored value and attaches a listener that writes every
 * later toggle straight back. The order is required: the lookups need the layout in place, and the
 * configure step needs the switch fields filled, or it fails on null.
 */
package com.gallelio.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.gallelio.R;
import com.gallelio.util.SettingsPreferences;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Obtained once in onCreate; every switch reads its starting value from it and every listener
     * writes through it.
     */
    private SettingsPreferences settingsPreferences;

    private Switch mFullScreenSwitch;
    private Switch mScreenOn;
    private Switch mPreviousPageStateSwitch;
    private Switch mVolumeBtnSwitch;
    private Switch mRightDirectionSwitch;
    private Switch mSideTransitionSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initSwitchs, because findViewById searches only the view set here and
        // would return null before it.
        setContentView(R.layout.settings);

        settingsPreferences = SettingsPreferences.getInstance(SettingsActivity.this);

        initSwitchs();
        // Runs after initSwitchs, since each configure method dereferences a switch field that
        // initSwitchs assigns.
        configureSwitchs();
    }

    private void initSwitchs() {
        mFullScreenSwitch = (Switch) findViewById(R.id.full_screen_switch);
        mScreenOn = (Switch) findViewById(R.id.screen_on_switch);
        mPreviousPageStateSwitch = (Switch) findViewById(R.id.last_page_switch);
        mRightDirectionSwitch = (Switch) findViewById(R.id.page_to_right_switch);
        mVolumeBtnSwitch = (Switch) findViewById(R.id.volume_switch);

        mSideTransitionSwitch = (Switch) findViewById(R.id.side_transition_switch);

    }

    private void configureSwitchs() {
        configureFullScreenSwitch();
        configureScreenOnSwitch();

        configurePreviousPageStateSwitch();
        configurePageDirectionSwitch();
        configureVolumeBtnSwitch();
        configureSideTransitionSwitch();
    }

    private void configureVolumeBtnSwitch() {
        // The saved value is applied before the listener is attached, so loading it does not
        // trigger a write back to the preferences.
        mVolumeBtnSwitch.setChecked(settingsPreferences.getVolumeBtnConfig());
        mVolumeBtnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state immediately on each toggle; the screen has no separate save
                // step.
                settingsPreferences.configureVolumeBtn(isChecked);
            }
        });
    }

    private void configurePageDirectionSwitch() {
        mRightDirectionSwitch.setChecked(settingsPreferences.getPageDirectionConfig());
        mRightDirectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked switch stores true through configurePgaeRightDirection and an
                // unchecked one stores false.
                settingsPreferences.configurePgaeRightDirection(isChecked);
            }
        });
    }

    private void configurePreviousPageStateSwitch() {
        mPreviousPageStateSwitch.setChecked(settingsPreferences.getPreviousPageStateConfig());
        mPreviousPageStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPreferences.configurePreviousPageState(isChecked);
            }
        });
    }

    private void configureFullScreenSwitch() {
        mFullScreenSwitch.setChecked(settingsPreferences.getFullScreenStatus());
        mFullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is only stored here; this activity does not change its own window when
                // the switch flips.
                settingsPreferences.makeFullScreen(isChecked);
            }
        });
    }

    private void configureScreenOnSwitch() {
        mScreenOn.setChecked(settingsPreferences.getScreenOnStatus());
        mScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPreferences.makeScreenOn(isChecked);
            }
        });
    }

    private void configureSideTransitionSwitch() {
        mSideTransitionSwitch.setChecked(settingsPreferences.getSideTransitionConfig());
        mSideTransitionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the other switches: the new checked state is persisted as soon
                // as it changes.
                settingsPreferences.configureSideTransition(isChecked);
            }
        });
    }
}
