/*
 * Passes the "data" object of an incoming message to the note edit view as its formatting state;
 * editView must be a NoteDetailEditView, and null messages or ones without "data" are ignored.
 */
package app.note.handler;

import android.content.Context;

import app.note.model.NoteSession;
import app.note.view.NoteDetailEditView;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;

public class FormatDataHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null && jsonObject.containsKey("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            ((NoteDetailEditView) editView).setFormater(data);
        }
    }
}
