/*
 * Saves the edited note locally and starts its upload when the editor sends a "data" payload. It
 * builds a JSON content string from the payload's flags and html, fills a NoteInfo with identity,
 * author and location from the session and shared preferences, writes it to the database, starts
 * the upload service for that id and closes the edit view with a success result.
 */
package app.note.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.note.db.NoteDatabase;
import app.note.model.NoteSession;
import app.note.view.NoteDetailEditView;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.view.INoteDetailView;
import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.chaoxingcore.recordereditor.service.UploadService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SaveNoteHandler implements NoteActionHandler {
    @Override
    public void handle(Context context, JSONObject jsonObject, INoteDetailView editView, NoteSession session) {
        if (jsonObject != null && jsonObject.containsKey("data")) {
            SharedPreferences preferences = context.getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject noteContent = new JSONObject();
            String title = data.getString("title");
            // An empty or missing title becomes the localized note label, an underscore and the
            // current time in MM-dd HH:mm form.
            if (TextUtils.isEmpty(title)) {
                title = context.getResources().getString(R.string.text_note) + "_" + new SimpleDateFormat("MM-dd HH:mm").format(new Date());
            }
            noteContent.put("isvideo", data.getString("isvideo"));
            noteContent.put("isfile", data.getString("isfile"));
            // The link flag is always written as "0"; the other flags are copied as strings from
            // the payload.
            noteContent.put("islink", "0");
            noteContent.put("ispic", data.getString("ispic"));
            noteContent.put("isaudio", data.getString("isaudio"));
            noteContent.put("isnote", data.getString("isnote"));
            noteContent.put("isplaintext", data.getString("isplaintext"));
            noteContent.put("content", data.getString("html"));
            String strContentJson = noteContent.toString();

            NoteInfo noteInfo = new NoteInfo();
            NoteDatabase noteDatabase = new NoteDatabase(context);
            String noteId;
            // A session without NoteInfo means a new note: it gets "voice_" plus the 32 hex digits
            // of a random UUID with dashes removed, and a creation time of now; an existing note
            // keeps its id and original creation time.
            if (session.getNoteInfo() == null) {
                noteId = "voice_" + UUID.randomUUID().toString().replaceAll("-", "");
                noteInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            } else {
                noteInfo.setCreateTime(session.getNoteInfo().getCreateTime());
                noteId = session.getNoteInfo().getNoteId();
            }
            noteInfo.setNoteId(noteId);
            noteInfo.setTitle(title);
            NoteDetailEditView noteEditView = (NoteDetailEditView) editView;
            noteInfo.setNoteType(noteEditView.getNoteType());
            noteInfo.setAbstractText(data.getString("abstracttext"));
            noteInfo.setObjectvalue(data.getString("objectvalue"));
            // Missing preference values fall back to empty strings for the user id and name.
            noteInfo.setUserId(preferences.getString("login_user_id", ""));
            noteInfo.setUsername(preferences.getString("login_user_personal_name", ""));
            noteInfo.setStatu(1);
            noteInfo.setContent(strContentJson);
            noteInfo.setGps(session.getGps());
            noteInfo.setGeographyid(session.getGeographyId());
            // When a stored note is found, it is deleted by id before saving, so an edit goes
            // through delete then save instead of a second save.
            if (noteDatabase.findNote(noteInfo) != null) {
                noteDatabase.deleteNote(noteInfo.getNoteId());
                noteDatabase.saveNote(noteInfo);
            } else {
                noteDatabase.saveNote(noteInfo);
            }
            // The upload is started with the id only after the local write, then the view is
            // closed with a true result and an empty Intent.
            UploadService.startUpload(context, noteId);
            noteEditView.finishWithResult(true, new Intent());
        }
    }
}
