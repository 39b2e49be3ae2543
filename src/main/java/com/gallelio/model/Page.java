/*
 * Holds a page's title, path, id and position, plus a flag marking it as a last-position page. The
 * first constructor numbers pages from static counters that every Page shares and the second never
 * touches. The second constructor rebuilds a page from stored values.
 */
package com.gallelio.model;

public class Page {

    private static int sId = 0;
    private static int mLastPos = 0;
    private String title;
    private int id;
    private String path;
    private int pos;
    private boolean mLastPostiton;

    public Page(String title, String path, boolean lastPos) {

        mLastPostiton = lastPos;
        this.title = title;
        this.path = path;
        this.id = sId++;

        // Example: pages built with flags false, false, true get ids 0, 1, 2 and positions 0, 1,
        // 1.
        if (!lastPos) {
            pos = id;
            mLastPos = pos;
        } else {
            pos = mLastPos;
        }
    }

    public boolean isLastPostiton() {
        return mLastPostiton;
    }

    public Page(int id, String title, String path, int pos) {

        this.id = id;
        this.title = title;
        this.path = path;

        // pos is not set here, so getPostion returns 0 for rebuilt pages.
        if (pos == 1) {
            mLastPostiton = true;
        } else {
            mLastPostiton = false;
        }
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getPostion() {
        return pos;
    }
}
