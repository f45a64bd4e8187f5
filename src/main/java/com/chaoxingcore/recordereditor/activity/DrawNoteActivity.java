/*
 * Reuses the note image editor with the source read from Image_Bg instead of path, then opens the
 * paint tool as if its button had been tapped.
 */
package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;

import com.elnoren.imageeditlibrary.R;

/**
 * The image editor opened on the paint tool over the note image "Image_Bg" (item "itemId").
 */
public class DrawNoteActivity extends ImageEditActivity {

    @Override
    protected String imagePath() {
        return getIntent().getStringExtra("Image_Bg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the base onCreate has already finished the activity, so no tool opens on a
        // closing screen.
        if (!isFinishing()) {
            // the tools are added first, so the paint tool can be shown over them
            getSupportFragmentManager().executePendingTransactions();
            onClick(findViewById(R.id.btn_paint));
        }
    }
}
