/*
 * Tests how CreateNoteActivity picks and hosts its editor fragment in fl_container. The stored
 * note id, a note left in CacheManager, the useNewEditor flag and the storage permission all
 * decide which editor opens, or whether none does. Most tests grant the storage permission before
 * building, since refusing it closes the screen. Other tests drive the web-based NoteFragment
 * through onAction. They check the JavaScript it evaluates, the service it starts, the note
 * database, and the result round trip with DrawNoteActivity.
 */
package com.elnoren.mobile.note.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.chaoxingcore.recordereditor.activity.DrawNoteActivity;

import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.elnoren.mobile.note.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.note.db.NoteDatabase;
import server.StandInServer;
import shared.main.app.cache.CacheManager;
import shared.main.app.note.ui.NoteFragment;
import shared.main.app.note.ui.RichEditorFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateNoteActivityTest {

    private CreateNoteActivity start(Intent intent, boolean grant) {
        if (grant) {
            // The permission has to be granted before the activity is built. Otherwise the screen
            // asks for it, as the refusal test shows.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(CreateNoteActivity.class, intent).setup().get();
    }

    private static Fragment editor(CreateNoteActivity activity) {
        // Whatever fragment sits in the container is taken to be the current editor. Null means
        // none was added.
        return activity.getSupportFragmentManager().findFragmentById(com.elnoren.mobile.R.id.fl_container);
    }

    @Test
    public void storedNoteOpensInTheNoteEditorAndBackClosesIt() {
        NoteInfo stored = new NoteInfo();
        stored.setNoteId("voice_1");
        stored.setTitle("Stored");
        new NoteDatabase(RuntimeEnvironment.getApplication()).saveNote(stored);

        // voice_1 matches the note saved just above, so the screen loads it and opens the plain
        // note editor.
        CreateNoteActivity activity = start(new Intent().putExtra("noteId", "voice_1"), true);

        // An exact class check, so a subclass of NoteFragment would not pass.
        assertEquals(NoteFragment.class, editor(activity).getClass());
        assertEquals("Stored", activity.note.getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handedNoteWithEditorIdOpensTheRichEditorOnce() {
        Note note = new Note();
        note.setNoteId("n2");
        note.setEditorId("e2");
        CacheManager.getInstance().put("note", note);

        CreateNoteActivity activity = start(new Intent().putExtra("useNewEditor", false), true);

        assertTrue(editor(activity) instanceof RichEditorFragment);
        // The cached note is moved from the "note" key to "noteData" as the same object, so the
        // old key does not hand it on to a later screen.
        assertSame(note, CacheManager.getInstance().get("noteData"));
        assertNull(CacheManager.getInstance().get("note"));
    }

    @Test
    public void newNoteUsesTheEditorThatUseNewEditorChooses() {
        assertTrue(editor(start(new Intent().putExtra("useNewEditor", true), true)) instanceof RichEditorFragment);
        // A new note opens the rich editor when useNewEditor is true. It opens NoteFragment when
        // the intent only carries a noteId, here one that was never stored.
        assertEquals(NoteFragment.class, editor(start(new Intent().putExtra("noteId", "none"), true)).getClass());
    }

    @Test
    public void drawnOverPictureFromTheWebComesBackInPlaceOfItsImage() throws Exception {
        StandInServer.start();
        // The server is started before the screen so the image URL in the action below can be
        // fetched.
        CreateNoteActivity activity = start(new Intent().putExtra("noteId", ""), true);
        ((NoteFragment) editor(activity)).onAction("openImageDraw",
                "{\"fileType\":1,\"url\":\"https://service.example/bestlibs/image?id=2\",\"id\":\"i1\"}");
        ShadowActivity.IntentForResult draw = null;
        // Polls up to 200 times, 20 ms apart, idling the looper each time, until the editor has
        // fetched the picture and started the draw activity for a result.
        for (int i = 0; i < 200 && draw == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            draw = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The server is stopped before drawing; the fetch it was needed for is already done.
        StandInServer.stop();
        DrawNoteActivity painter = Robolectric.buildActivity(DrawNoteActivity.class, draw.intent).setup().get();
        View paint = painter.paintView;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Sends down, move and up at x = 20 + action * 20. With DOWN = 0, MOVE = 2 and UP = 1
            // this gives 20, 60 and 40 at y 30, enough for a stroke to save.
            paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 20, 30, 0));
        }
        painter.findViewById(com.elnoren.imageeditlibrary.R.id.btn_save).performClick();
        // Saving the drawing finishes the painter only after the file is written, so this polls up
        // to 500 times, 10 ms apart.
        for (int i = 0; i < 500 && !painter.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent result = shadowOf(painter).getResultIntent();
        // Hands the painter's result code and intent back to the editor, as if it had returned
        // from startActivityForResult.
        shadowOf(activity).receiveResult(draw.intent, shadowOf(painter).getResultCode(), result);

        File saved = new File(result.getStringExtra("save_file_path"));
        assertTrue(saved.length() > 0);
        assertEquals("replaceImage(\"i1\",\"file://" + saved.getPath() + "\")",
                shadowOf((WebView) activity.findViewById(com.elnoren.mobile.R.id.webNote)).getLastEvaluatedJavascript());
    }

    @Test
    public void handedNoteShowsInThePlainEditorAndIsSavedInPlace() {
        NoteInfo stored = new NoteInfo();
        stored.setNoteId("voice_k");
        stored.setTitle("Kept");
        stored.setContent("{\"content\":\"<p>body</p>\"}");
        NoteDatabase database = new NoteDatabase(RuntimeEnvironment.getApplication());
        database.saveNote(stored);
        // The note in the cache is read back from the database, so it carries the stored id
        // voice_k. The intent's empty noteId then lets the cached note decide what is edited.
        CacheManager.getInstance().put("note", database.findNote("voice_k", new Note()));

        CreateNoteActivity activity = start(new Intent().putExtra("noteId", ""), true);
        WebView page = activity.findViewById(com.elnoren.mobile.R.id.webNote);
        // Robolectric does not load the page, so page-finished is called by hand. The editor fills
        // the page from the note's title and the html inside its content JSON.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals("setNote(\"Kept\",\"<p>body</p>\")", shadowOf(page).getLastEvaluatedJavascript());
        ((NoteFragment) editor(activity)).onAction("saveNote", "{\"data\":{\"title\":\"Kept 2\",\"html\":\"<p>more</p>\"}}");

        // Saving starts a service for the same id, and the database copy gets the new title. The
        // note is updated in place, not saved as a new one.
        assertEquals("voice_k", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("noteId"));
        assertEquals("Kept 2", database.findNote("voice_k", new NoteInfo()).getTitle());
    }

    @Test
    public void refusedStoragePermissionClosesWithoutEditor() {
        CreateNoteActivity activity = start(new Intent().putExtra("noteId", ""), false);
        // Without the grant, setup requests the storage permission. The request code and names are
        // reused to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Answers the request as denied, the way the system would after the user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("没有存储权限，无法编辑笔记", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(editor(activity));
    }

    @Test
    public void recreatedActivityKeepsItsOneEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateNoteActivity activity = Robolectric.buildActivity(CreateNoteActivity.class,
                new Intent().putExtra("noteId", "")).setup().recreate().get();

        int editors = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            editors += fragment instanceof NoteFragment ? 1 : 0;
        }
        assertEquals(1, editors);
        // The single NoteFragment is both the one in the container and the one the activity holds
        // in noteFragment, so the activity is not pointing at a stale editor.
        assertSame(editor(activity), activity.noteFragment);
    }
}
