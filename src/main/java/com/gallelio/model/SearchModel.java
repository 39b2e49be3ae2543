/*
 * Pairs a text string with a page id; after construction only the text can be changed.
 */
package com.gallelio.model;

public class SearchModel {

    private String text;
    private int pageId;

    public SearchModel(String text, int pageId) {

        this.text = text;
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
