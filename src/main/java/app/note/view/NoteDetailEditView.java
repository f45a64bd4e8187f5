package app.note.view;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;

/**
 * The note editor: keeps the format and the selection its page reports, and closes with a result.
 */
public interface NoteDetailEditView extends INoteDetailView {

    void setFormater(JSONObject formater);

    void setRange(JSONObject range);

    void updateRange(JSONObject oldRange, JSONObject newRange);

    int getNoteType();

    void finishWithResult(boolean ok, Intent data);
}
