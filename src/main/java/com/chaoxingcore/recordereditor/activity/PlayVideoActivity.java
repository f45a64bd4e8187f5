/*
 * Plays the note video in a bare VideoView under the title line, starting as soon as the screen is
 * created.
 */
package com.chaoxingcore.recordereditor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import app.net.ServerSetting;

/**
 * Plays the note video at "url" (resource "resId") under its "title".
 */
public class PlayVideoActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        show(getIntent().getStringExtra("title"), videoView);
        // The url extra goes through ServerSetting.redirect before parsing, and start is requested
        // right away rather than after preparation.
        videoView.setVideoURI(Uri.parse(ServerSetting.redirect(getIntent().getStringExtra("url"))));
        videoView.start();
    }
}
