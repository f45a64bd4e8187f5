/*
 * Implementations carry out one action posted by the editor page, using the action's JSON, the
 * editor view and the current note session.
 */
package app.note.handler;

import android.content.Context;

import app.note.model.NoteSession;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;

/**
 * Does one action that the note editor's page posts, with the action's JSON payload.
 */
public interface NoteActionHandler {

    void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session);
}
