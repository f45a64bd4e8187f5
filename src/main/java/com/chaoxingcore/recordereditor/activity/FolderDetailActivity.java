/*
 * Shows only the folder's file name as the title, over a blank view.
 */
package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;
import android.view.View;

import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;

/**
 * Shows the note folder "item" by its name.
 */
public class FolderDetailActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoiceNoteItem item = (VoiceNoteItem) getIntent().getSerializableExtra("item");
        // With no item extra, the title is null and the screen shows no name.
        show(item == null ? null : item.getFileName(), new View(this));
    }
}
