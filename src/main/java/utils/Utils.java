package utils;

import torletra.ar.models.PlayListModel;

/**
 * Hands the playlist that PlayListActivity parsed on to AudioActivity.
 */
public class Utils {

    private static PlayListModel playListModel;

    public static void setPlayListModel(PlayListModel model) {
        playListModel = model;
    }

    public static PlayListModel getPlayListModel() {
        return playListModel;
    }
}
