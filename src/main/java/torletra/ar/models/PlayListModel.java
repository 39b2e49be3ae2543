/*
 * Holds a playlist as a list of items; the getter and setter pass the same list reference, with no
 * copy.
 */
package torletra.ar.models;

import java.util.List;

public class PlayListModel {


    List<PlayListItemModel> playListItem;

    public List<PlayListItemModel> getPalyListItem() {
        return playListItem;
    }

    public void setPalyListItem(List<PlayListItemModel> palyListItem) {
        this.playListItem = palyListItem;
    }
}
