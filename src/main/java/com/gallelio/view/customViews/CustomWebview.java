/*
 * Subclasses WebView; its startActionMode override only passes the callback to WebView, so action
 * modes behave as in WebView.
 */
package com.gallelio.view.customViews;

import android.content.Context;
import android.view.ActionMode;
import android.webkit.WebView;

public class CustomWebview extends WebView {
    public CustomWebview(Context context) {
        super(context);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }
}
