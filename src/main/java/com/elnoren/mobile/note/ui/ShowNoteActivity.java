/*
 * Shows the notebook name as the title and a line naming the note id, formatted by home_note_id.
 * Both values come straight from the intent, and nothing is loaded; back finishes the page.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * A note of a notebook (extras "noteId", "notebookName"); this part of the app holds no note
 * text, so the page names the note.
 */
public class ShowNoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("notebookName"));
        ((TextView) findViewById(R.id.tvContent)).setText(getString(R.string.home_note_id, getIntent().getStringExtra("noteId")));
    }
}
