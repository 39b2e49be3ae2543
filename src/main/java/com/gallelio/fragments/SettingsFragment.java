/*
 * Shows a reader settings dialog whose controls start from the values in the shared Config and
 * write changes back to it. onCreateView first looks up every view and then wires the listeners,
 * since each listener setup uses fields that the lookup sets. Each change to font, size, margin or
 * background mode is stored in Config and followed by a ReloadData event on FolioActivity.BUS.
 * Brightness is applied straight to the host window instead and saved through SettingsPreferences.
 */
package com.gallelio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.gallelio.Config;
import com.gallelio.R;
import com.gallelio.activity.FolioActivity;
import com.gallelio.model.ReloadData;
import com.gallelio.util.SettingsPreferences;

public class SettingsFragment extends DialogFragment {

    /**
     * General fields
     */
    private static final String[] PERCENTAGES = new String[]{"0%", "25%", "50%", "75%", "100%"};


    /**
     * Screen views variable
     */
    SeekBar mScreenBritnesSeekbar;

    /**
     * Font variables
     */
    private Spinner mFontSpinner;
    /**
     * Font ids as stored in Config are one more than the spinner index and follow the same order
     * as the spinner's names, so Lora at index 2 is stored as 3.
     */
    private static final int FONT_ANDADA = 1;
    private static final int FONT_LATO = 2;
    private static final int FONT_LORA = 3;
    private static final int FONT_RALEWAY = 4;
    private TextView mFontPercentageTxt;
    private CircleButton mMinusFontSize;
    private CircleButton mPlusFontSize;

    private TextView mMarginPercentageTxt;
    private CircleButton mPlusFontMargin;
    private CircleButton mMinusFontMargin;



    /**
     * Background modes
     */
    private CircleButton mWhiteBackgroundMode;
    private CircleButton mGreenBackgroundMode;
    private CircleButton mBrownBackgroundMode;
    private CircleButton mBlueBackgroundMode;
    private CircleButton mGreyBackgroundMode;
    /**
     * Mode buttons in mode order, so a Config mode value indexes straight into this array, from 0
     * for white through 4 for grey.
     */
    CircleButton[] btns;


    /**
     * font action fields
     */
    private static final int FONT_UP = 1;
    /**
     * Direction codes shared by changeFontSize and changeMargin; any other value leaves the degree
     * unchanged but still stores it and posts ReloadData.
     */
    private static final int FONT_DOWN = 2;


    /**
     *
     * @param inflater LayoutInflater
     * @param container Viewgroup
     * @param savedInstanceState Bundle
     * @return View
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(v);
        initViewACtions();
        // The title bar is removed here, while the view is still being built, because a window
        // feature can only be requested before the dialog's content is set.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return v;
    }


    /**
     * Get IDs and assign variables
     */
    private void initViews(View root) {

        // Init screen views
        mScreenBritnesSeekbar = (SeekBar) root.findViewById(R.id.screen_brightness);

        // Init spinner
        initFontSpinner(root);

        // Init font views
        mPlusFontSize = (CircleButton) root.findViewById(R.id.plus_font_size);
        mMinusFontSize = (CircleButton) root.findViewById(R.id.minus_font_size);

        mPlusFontMargin = (CircleButton) root.findViewById(R.id.plus_margin);
        mMinusFontMargin = (CircleButton) root.findViewById(R.id.minus_margin);

        // Init background modes
        mWhiteBackgroundMode = (CircleButton) root.findViewById(R.id.white_background_mode);
        mGreenBackgroundMode = (CircleButton) root.findViewById(R.id.green_background_mode);
        mBrownBackgroundMode = (CircleButton) root.findViewById(R.id.brown_background_mode);
        mBlueBackgroundMode = (CircleButton) root.findViewById(R.id.blue_background_mode);
        mGreyBackgroundMode = (CircleButton) root.findViewById(R.id.grey_background_mode);

        // Get percentage txt
        mFontPercentageTxt = (TextView) root.findViewById(R.id.font_percentage);
        mMarginPercentageTxt = (TextView) root.findViewById(R.id.margin_percentage);

        // Built after the lookups so that it holds the buttons just found;
        // initBackgroundModesAction and initModeButtonIcon index into it by mode.
        btns = new CircleButton[]{mWhiteBackgroundMode, mGreenBackgroundMode, mBrownBackgroundMode,
                mBlueBackgroundMode, mGreyBackgroundMode};

    }


    /**
     * Init font spinner
     */
    private void initFontSpinner(View root) {
        final String[] fonts = new String[]{"Andada", "Lato", "Lora", "Raleway"};
        mFontSpinner = (Spinner) root.findViewById(R.id.font_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_list_item_1, fonts);
        mFontSpinner.setAdapter(adapter);
        // The spinner opens on the stored font, so its first selection stores that font again.
        mFontSpinner.setSelection(Config.getConfig().getFont() - 1);
    }


    /**
     * init views actions
     */
    private void initViewACtions() {
        initScreenSeekBarAction();
        initFontsSpinnerAction();
        initFontSizeActions();
        initMarginActions();
        initBackgroundModesAction();
    }

    /**
     * Config screen brightness bar
     */
    private void initScreenSeekBarAction() {
        // Window brightness is a fraction that is scaled by 100 into a progress value, e.g. 0.42
        // becomes progress 42; the int cast drops any remaining fraction.
        mScreenBritnesSeekbar.setProgress((int) (getBrightness() * 100));
        mScreenBritnesSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress back to a fraction, e.g. 75 becomes 0.75, applies it to the window
                // at once and saves it, on every change during a drag and not only on release.
                float brig = (float) progress / 100;
                changeBrightness(brig);
                SettingsPreferences.getInstance(getContext()).setBrightnees(brig);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Change spinner action
     */
    private void initFontsSpinnerAction() {
        // Shows the stored font size degree as its percentage label before any button is pressed.
        mFontPercentageTxt.setText(PERCENTAGES[Config.getConfig().getFontSize()]);
        mFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Spinner index i is stored as font id i + 1, and the reader is told to
                    // redraw.
                    Config.getConfig().setFont(i + 1);
                FolioActivity.BUS.post(new ReloadData());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Int on click actions
     */
    private void initFontSizeActions() {
        mPlusFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(FONT_UP);
            }
        });

        mMinusFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(FONT_DOWN);
            }
        });
    }

    /**
     * Int on click actions
     */
    private void initMarginActions() {
        // Shows the stored margin degree as its label, so the dialog opens on the current value.
        mMarginPercentageTxt.setText(PERCENTAGES[Config.getConfig().getMargin()]);
        mPlusFontMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMargin(FONT_UP);
            }
        });

        mMinusFontMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMargin(FONT_DOWN);
            }
        });
    }


    /**
     * On mode background clicked
     */
    private void initBackgroundModesAction() {
        // Mark the current mode
        initModeButtonIcon();

        // finalI copies the loop index so each listener keeps its own mode number, e.g. the third
        // button always sets mode 2.
        for (int i = 0; i < btns.length; i++) {
            final int finalI = i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-marks the buttons from the stored mode rather than from the clicked view,
                    // so the tick follows what Config now holds.
                    changeBackground(finalI);
                    initModeButtonIcon();
                }
            });
        }
    }

    private void initModeButtonIcon() {
        int mode = Config.getConfig().getMode();
        // Clears all five ticks first, so only the current mode stays marked.
        unMarkAllModes();
        // Mode 0, the first button, gets the black tick; every other mode gets the plain tick.
        if (mode == 0) {
            btns[mode].setImageResource(R.drawable.ic_action_tick_black);
        } else {
            btns[mode].setImageResource(R.drawable.ic_action_tick);
        }

    }

    /**
     * Change mode icon, remove all then mark current button
     *
     * @param v btn view
     */
    private void modeButtonOnClick(View v) {
        unMarkAllModes();
        ((CircleButton) v).setImageResource(R.drawable.ic_action_tick);
    }


    /**
     * Stores the mode index and posts ReloadData so the reader redraws with the new background.
     */
    private void changeBackground(int mode) {
        Config.getConfig().setMode(mode);
        FolioActivity.BUS.post(new ReloadData());
    }

    /**
     * Remove all tick icons
     */
    private void unMarkAllModes() {
        int emptyId = R.drawable.empty;
        mWhiteBackgroundMode.setImageResource(emptyId);
        mGreenBackgroundMode.setImageResource(emptyId);
        mBrownBackgroundMode.setImageResource(emptyId);
        mBlueBackgroundMode.setImageResource(emptyId);
        mGreyBackgroundMode.setImageResource(emptyId);
    }

    /**
     * Change font status
     *
     * @param fontStatus Font size prefer
     */
    private void changeFontSize(int fontStatus) {
        // Reads the stored degree, moves it one step within 0 to 4, stores it and updates the
        // label; at either end it stays put, e.g. 4 with FONT_UP stays 4 and shows "100%".
        int fontDegree = Config.getConfig().getFontSize();
        mFontPercentageTxt.setText(PERCENTAGES[fontDegree]);
        if (fontStatus == FONT_UP) {
            if (fontDegree < 4) {
                fontDegree++;
            }
        } else if (fontStatus == FONT_DOWN) {
            if (fontDegree > 0) {
                fontDegree--;
            }
        }
        Config.getConfig().setFontSize(fontDegree);
        mFontPercentageTxt.setText(PERCENTAGES[fontDegree]);
        // ReloadData is posted even when the degree stayed the same at an end stop.
        FolioActivity.BUS.post(new ReloadData());
    }

    /**
     * Change margin status
     *
     * @param fontStatus Font size prefer
     */
    private void changeMargin(int fontStatus) {
        // Same clamped step within 0 to 4 as font size, e.g. 1 with FONT_DOWN becomes 0 and shows
        // "0%", while 0 with FONT_DOWN stays 0.
        int marginDegree = Config.getConfig().getMargin();
        if (fontStatus == FONT_UP) {
            if (marginDegree < 4) {
                marginDegree++;
            }
        } else if (fontStatus == FONT_DOWN) {
            if (marginDegree > 0) {
                marginDegree--;
            }
        }
        Config.getConfig().setMargin(marginDegree);
        mMarginPercentageTxt.setText(PERCENTAGES[marginDegree]);
        FolioActivity.BUS.post(new ReloadData());
    }


    /**
     * Change screen brightness
     *
     * @param value float value 0.0 -> 1.0
     */
    private void changeBrightness(float value) {
        // Takes the window's attributes, sets the brightness and writes them back; the change
        // takes effect only once setAttributes receives them.
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = value;
        getActivity().getWindow().setAttributes(layout);
    }


    /**
     * Get current screen brightness level
     *
     * @return float value
     */
    private float getBrightness() {
        // Returns the host window's own brightness value, which initScreenSeekBarAction scales
        // into the bar's starting progress.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        return layoutParams.screenBrightness;
    }



}
