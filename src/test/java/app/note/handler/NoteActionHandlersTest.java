/*
 * Sends editor actions to NoteFragment.onAction the way the note editor page does, as an action
 * name with a JSON payload, and checks what each handler does. Saving stores the note in
 * NoteDatabase, starts UploadService with the note id and finishes the activity with RESULT_OK.
 * Format actions mark the toolbar buttons, and item actions start the screen that matches the
 * item's fileType. open builds CreateNoteActivity with a noteId extra, empty for a new note, and
 * finds the editor fragment in its container.
 */
package app.note.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.chaoxingcore.recordereditor.activity.DrawNoteActivity;
import com.chaoxingcore.recordereditor.activity.ImageEditActivity;
import com.chaoxingcore.recordereditor.activity.ViewImageActivity;
import com.chaoxingcore.recordereditor.activity.ViewSourceWebActivity;
import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;
import com.chaoxingcore.recordereditor.service.UploadService;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.note.db.NoteDatabase;
import server.StandInServer;
import shared.main.app.note.ui.NoteFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor page's actions, as the note editor hands them to their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActionHandlersTest {
    /**
     * The title goes into %s. The html value is what the saved note's content field must hold
     * afterwards.
     */
    private static final String SAVE = "{\"data\":{\"title\":\"%s\",\"html\":\"<b>hi</b>\",\"abstracttext\":\"hi\"}}";
    private CreateNoteActivity activity;
    private NoteFragment editor;

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void open(String noteId) {
        // The storage permission is granted before the activity is built, so setup already runs
        // with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(CreateNoteActivity.class, new Intent().putExtra("noteId", noteId)).setup().get();
        editor = (NoteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * A new NoteDatabase is opened on each call, so every check reads the row as it is stored now.
     */
    private NoteInfo stored(String noteId) {
        return new NoteDatabase(RuntimeEnvironment.getApplication()).findNote(noteId, new NoteInfo());
    }

    @Test
    public void saveStoresTheNoteUploadsItClosesTheEditorAndASecondSaveKeepsItsId() throws Exception {
        StandInServer server = StandInServer.start();
        Account account = new Account();
        account.setUid("t1");
        AccountManager.getInstance().saveAccount(account);
        open("");
        editor.onAction("saveNote", String.format(SAVE, "Lesson"));

        // Robolectric records the started service without running it. The intent carries the
        // generated id, voice_ followed by 32 hex digits.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String noteId = upload.getStringExtra("noteId");
        assertTrue(noteId.matches("voice_[0-9a-f]{32}"));
        assertEquals("t1", stored(noteId).getUserId());
        assertEquals("<b>hi</b>", JSON.parseObject(stored(noteId).getContent()).getString("content"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The service runs by hand with the captured intent. The test then polls up to 100 × 50 ms
        // = 5 s for the server to record the upload.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 100 && server.records("note").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("Lesson", server.records("note").get(0).get("title"));

        // Saving again under the same id reuses that id and keeps the first create time. An empty
        // title is replaced by 笔记_ followed by a timestamp of two-digit groups.
        String created = stored(noteId).getCreateTime();
        open(noteId);
        editor.onAction("saveNote", String.format(SAVE, ""));
        assertEquals(noteId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("noteId"));
        assertEquals(created, stored(noteId).getCreateTime());
        assertTrue(stored(noteId).getTitle().matches("笔记_\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void formatAndRangeActionsMarkTheBarAndGoBackWithTheNextFormat() {
        open("");
        // formaterRange sets bold. rangeFormat then replaces that state with italic only.
        // formatData adds underline.
        editor.onAction("formaterRange", "{\"formater\":{\"bold\":true},\"range\":{\"start\":1}}");
        assertTrue(activity.findViewById(R.id.btnBold).isSelected());
        editor.onAction("rangeFormat", "{\"data\":{\"formater\":{\"italic\":true}},\"range\":{\"start\":2},\"oldRange\":{}}");
        assertFalse(activity.findViewById(R.id.btnBold).isSelected());
        assertTrue(activity.findViewById(R.id.btnItalic).isSelected());
        editor.onAction("formatData", "{\"data\":{\"underline\":true}}");
        assertTrue(activity.findViewById(R.id.btnUnderline).isSelected());

        // The bold button sends format with the latest range the editor reported, start 2 from
        // rangeFormat, not the earlier start 1.
        activity.findViewById(R.id.btnBold).performClick();
        WebView page = activity.findViewById(R.id.webNote);
        assertEquals("format('bold',{\"start\":2})", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void itemActionsOpenTheScreenOfTheItemType() {
        open("");
        ShadowActivity shadow = shadowOf(activity);
        // An image (fileType 1) opens ImageEditActivity for result 1190 with its url as path.
        // openImageDraw opens DrawNoteActivity for result 1200, and editImage on a video (fileType
        // 2) starts nothing.
        editor.onAction("editImage", "{\"fileType\":1,\"url\":\"/a.png\",\"id\":\"i1\"}");
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1190, edit.requestCode);
        assertEquals("/a.png", edit.intent.getStringExtra("path"));
        editor.onAction("openImageDraw", "{\"fileType\":1,\"url\":\"/a.png\",\"id\":\"i1\"}");
        ShadowActivity.IntentForResult draw = shadow.getNextStartedActivityForResult();
        assertEquals(DrawNoteActivity.class.getName(), draw.intent.getComponent().getClassName());
        assertEquals(1200, draw.requestCode);
        editor.onAction("editImage", "{\"fileType\":2,\"url\":\"/v.mp4\"}");
        assertNull(shadow.getNextStartedActivityForResult());
        // Clears the queue so the checks below see only the screens that preview actions start.
        shadow.clearNextStartedActivities();

        editor.onAction("openPreview", "{\"fileType\":1,\"url\":\"/a.png\"}");
        assertEquals(ViewImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // fileType 3 opens the web viewer. fileType 4 passes a folder VoiceNoteItem in the item
        // extra. fileType 2 with an empty url starts nothing and shows a toast once the main
        // looper runs.
        editor.onAction("openPreview", "{\"fileType\":3,\"url\":\"http://x/d.pdf\",\"objectId\":\"o3\"}");
        assertEquals(ViewSourceWebActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        editor.onAction("openPreview", "{\"fileType\":4,\"title\":\"Folder\",\"objectId\":\"o4\"}");
        VoiceNoteItem item = (VoiceNoteItem) shadow.getNextStartedActivity().getSerializableExtra("item");
        assertEquals(VoiceNoteItem.Type.FOLDER, item.getFileType());
        editor.onAction("openPreview", "{\"fileType\":2,\"url\":\"\"}");
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据加载中，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
