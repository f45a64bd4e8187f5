package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;

/**
 * Shows the note image at "path" that is to be edited (item "itemId").
 */
public class ImageEditActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        show(path, image(path));
    }
}
