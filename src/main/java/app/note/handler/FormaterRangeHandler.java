/*
 * Applies formatting and selection range updates from a message to the note edit view, reading
 * "formater", "range" and "oldRange" at the top level of the message. Each key is checked on its
 * own, so a message may carry any subset of them, and editView must be a NoteDetailEditView for
 * any of them to apply.
 */
package app.note.handler;

import android.content.Context;

import app.note.model.NoteSession;
import app.note.view.NoteDetailEditView;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;

public class FormaterRangeHandler implements NoteActionHandler {

    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("formater")) {
                JSONObject formater = jsonObject.getJSONObject("formater");
                ((NoteDetailEditView) editView).setFormater(formater);
            }
            if (jsonObject.containsKey("range")) {
                JSONObject range = jsonObject.getJSONObject("range");
                ((NoteDetailEditView) editView).setRange(range);
            }
            // When both ranges are present, setRange above has already run with the new range
            // before updateRange receives the old and new pair.
            if (jsonObject.containsKey("oldRange") && jsonObject.containsKey("range")) {
                JSONObject oldrange = jsonObject.getJSONObject("oldRange");
                JSONObject newrange = jsonObject.getJSONObject("range");
                ((NoteDetailEditView) editView).updateRange(oldrange, newrange);
            }
        }
    }
}
