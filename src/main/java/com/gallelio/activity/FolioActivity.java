package com.gallelio.activity;

import com.squareup.otto.Bus;

/**
 * The reader screen is its caller's; this library keeps only its event bus, on which
 * SettingsFragment posts ReloadData for the reader to redraw.
 */
public class FolioActivity {

    public static final Bus BUS = new Bus();
}
