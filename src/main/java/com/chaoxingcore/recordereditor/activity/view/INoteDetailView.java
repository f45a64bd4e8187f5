/*
 * Lets the editor's handlers reach the activity that hosts the note screen.
 */
package com.chaoxingcore.recordereditor.activity.view;

import android.app.Activity;

/**
 * The note screen as the editor's action handlers see it.
 */
public interface INoteDetailView {

    Activity getActivity();
}
