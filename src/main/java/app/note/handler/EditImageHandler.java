package app.note.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.note.model.NoteSession;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.activity.ImageEditActivity;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;
import com.chaoxingcore.recordereditor.entity.PreviewItem;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;

/**
 * Opens the image editor for IMAGE items only. The image url is passed under the "path" key.
 * An image on the web is fetched to a local file first.
 */
public class EditImageHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null) {
            // fileType must be present, because the value is unboxed into an int.
            int type = jsonObject.getInteger("fileType");
            if (PreviewItem.translateTypes(type) == VoiceNoteItem.Type.IMAGE) {
                Activity activity = editView.getActivity();
                Intent intent = new Intent(activity, ImageEditActivity.class);
                intent.putExtra("path", jsonObject.getString("url"));
                intent.putExtra("itemId", jsonObject.getString("id"));
                intent.putExtra("objectData", jsonObject.toJSONString());
                // Request code 1190 keeps these results apart from the drawing screen's 1200.
                ImageEditActivity.startForResult(activity, intent, "path", 1190);
            }
        }
    }
}
