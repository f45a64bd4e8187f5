/*
 * Opens one picture from the list in the intent, picked by index, and hands the chosen url and the
 * view that image builds from it to the viewer's show.
 */
package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shows image number "current" of "images".
 */
public class ViewImageActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        int current = getIntent().getIntExtra("current", 0);
        // A missing list or an index outside 0..size-1 gives a null url instead of an exception;
        // for example, current 3 with two images yields null.
        String url = images != null && current >= 0 && current < images.size() ? images.get(current) : null;
        show(url, image(url));
    }
}
