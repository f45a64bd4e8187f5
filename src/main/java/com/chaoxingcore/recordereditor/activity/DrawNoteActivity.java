package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;

/**
 * Shows the note image "Image_Bg" that a drawing is made over (item "itemId").
 */
public class DrawNoteActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String background = getIntent().getStringExtra("Image_Bg");
        show(background, image(background));
    }
}
