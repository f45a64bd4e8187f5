/*
 * Opens a read-only viewer for a note item, choosing the screen from the item's numeric "fileType"
 * after translating it to a VoiceNoteItem type. Images, web-viewable types, folders and videos
 * each get their own activity and extras, all started from the edit view's activity; any other
 * translated type does nothing.
 */
package app.note.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.note.model.NoteSession;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.FolderDetailActivity;
import com.chaoxingcore.recordereditor.activity.PlayVideoActivity;
import com.chaoxingcore.recordereditor.activity.ViewImageActivity;
import com.chaoxingcore.recordereditor.activity.ViewSourceWebActivity;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;
import com.chaoxingcore.recordereditor.entity.PreviewItem;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OpenPreviewHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null) {
            int type = jsonObject.getInteger("fileType");
            VoiceNoteItem.Type oType = PreviewItem.translateTypes(type);
            // Images open in the viewer as a one-element list, so "current" 0 always points at the
            // item's own url.
            if (oType == VoiceNoteItem.Type.IMAGE) {
                Activity activity = editView.getActivity();
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(jsonObject.getString("url"));
                Intent intent = new Intent(activity, ViewImageActivity.class);
                intent.putStringArrayListExtra("images", imgList);
                intent.putExtra("current", 0);
                activity.startActivity(intent);
            } else if (oType == VoiceNoteItem.Type.DOCUMENT
                    || oType == VoiceNoteItem.Type.OTHER
                    || oType == VoiceNoteItem.Type.VOICE) {
                // Documents, voice recordings and other files share the web viewer; the resource
                // id comes from "objectId", not "id" as in the editing handlers.
                Activity activity = editView.getActivity();
                Intent intent = new Intent(activity, ViewSourceWebActivity.class);
                intent.putExtra("url", jsonObject.getString("url"));
                intent.putExtra("title", jsonObject.getString("title"));
                intent.putExtra("resId", jsonObject.getString("objectId"));
                activity.startActivity(intent);
            } else if (oType == VoiceNoteItem.Type.FOLDER) {
                // The folder screen receives a freshly built item holding only the resource id,
                // name and FOLDER type, sent as a Serializable extra; no other fields of the
                // message are copied.
                VoiceNoteItem item = new VoiceNoteItem();
                item.setResId(jsonObject.getString("objectId"));
                item.setFileName(jsonObject.getString("title"));
                item.setFileType(VoiceNoteItem.Type.FOLDER);
                Activity activity = editView.getActivity();
                Intent intent = new Intent(activity, FolderDetailActivity.class);
                intent.putExtra("item", (Serializable) item);
                activity.startActivity(intent);
            } else if (oType == VoiceNoteItem.Type.VIDEO) {
                Activity activity = editView.getActivity();
                Intent intent = new Intent(activity, PlayVideoActivity.class);
                String url = jsonObject.getString("url");
                // A null or empty url shows the note_detail_data_loading toast instead of starting
                // the player, and the Intent built above is then discarded.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(activity, activity.getString(R.string.note_detail_data_loading), Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("url", url);
                    intent.putExtra("title", jsonObject.getString("title"));
                    intent.putExtra("resId", jsonObject.getString("objectId"));
                    activity.startActivity(intent);
                }
            }
        }
    }

}
