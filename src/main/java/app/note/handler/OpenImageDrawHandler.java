package app.note.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.note.model.NoteSession;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.DrawNoteActivity;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;
import com.chaoxingcore.recordereditor.entity.PreviewItem;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;

/**
 * Opens the drawing screen over an image item. Items whose fileType does not map to IMAGE are
 * ignored.
 * An image on the web is fetched to a local file first.
 */
public class OpenImageDrawHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null) {
            // fileType must be present, because the value is unboxed into an int.
            int type = jsonObject.getInteger("fileType");
            if (PreviewItem.translateTypes(type) == VoiceNoteItem.Type.IMAGE) {
                Activity activity = editView.getActivity();
                Intent intent = new Intent(activity, DrawNoteActivity.class);
                intent.putExtra("Image_Bg", jsonObject.getString("url"));
                intent.putExtra("itemId", jsonObject.getString("id"));
                intent.putExtra("objectData", jsonObject.toJSONString());
                intent.putExtra("fromNote", "generalNote");
                // Results come back to onActivityResult under request code 1200, separate from the
                // image editor's 1190.
                DrawNoteActivity.startForResult(activity, intent, "Image_Bg", 1200);
            }
        }
    }

}
