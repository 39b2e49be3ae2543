/*
 * Holds one playlist entry as six strings, all set once by the constructor; only the file and
 * title can be read back.
 */
package torletra.ar.models;

/**
 * One playlist entry as MyXmlParser reads it from cupping_ar_audio.
 */
public class PlayListItemModel {

    private String file;
    private String title;
    private String artist;
    private String album;
    private String kind;
    private String downloadable;

    /**
     * All six parameters are strings, so arguments passed in the wrong order still compile.
     */
    public PlayListItemModel(String file, String title, String artist, String album, String kind,
                             String downloadable) {
        this.file = file;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.kind = kind;
        this.downloadable = downloadable;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }
}
