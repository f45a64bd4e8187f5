/*
 * Handles ranges the same way as the top-level variant, but the formatting object is read from
 * "formater" nested inside "data". editView must be a NoteDetailEditView for any branch to apply.
 */
package app.note.handler;

import android.content.Context;

import app.note.model.NoteSession;
import app.note.view.NoteDetailEditView;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;

public class RangeFormatHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // The null check covers a "data" key whose value is null; without "formater"
                // inside it the formatting state is left unchanged.
                if (data != null && data.containsKey("formater")) {
                    JSONObject formater = data.getJSONObject("formater");
                    ((NoteDetailEditView) editView).setFormater(formater);
                }
            }
            if (jsonObject.containsKey("range")) {
                JSONObject range = jsonObject.getJSONObject("range");
                ((NoteDetailEditView) editView).setRange(range);
            }
            // As above, updateRange runs only after setRange has applied the new range.
            if (jsonObject.containsKey("oldRange") && jsonObject.containsKey("range")) {
                JSONObject oldrange = jsonObject.getJSONObject("oldRange");
                JSONObject newrange = jsonObject.getJSONObject("range");
                ((NoteDetailEditView) editView).updateRange(oldrange, newrange);
            }
        }
    }

}
