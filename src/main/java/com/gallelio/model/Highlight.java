package com.gallelio.model;

/**
 * A highlight as HighLightTable reads it back: the note that the highlight list shows.
 */
public class Highlight {

    private String note;

    public Highlight(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
