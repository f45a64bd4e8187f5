package com.elnoren.mobile.note.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.elnoren.mobile.note.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.note.db.NoteDatabase;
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
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(CreateNoteActivity.class, intent).setup().get();
    }

    private static Fragment editor(CreateNoteActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.elnoren.mobile.R.id.fl_container);
    }

    @Test
    public void storedNoteOpensInTheNoteEditorAndBackClosesIt() {
        NoteInfo stored = new NoteInfo();
        stored.setNoteId("voice_1");
        stored.setTitle("Stored");
        new NoteDatabase(RuntimeEnvironment.getApplication()).saveNote(stored);

        CreateNoteActivity activity = start(new Intent().putExtra("noteId", "voice_1"), true);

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
        assertSame(note, CacheManager.getInstance().get("noteData"));
        assertNull(CacheManager.getInstance().get("note"));
    }

    @Test
    public void newNoteUsesTheEditorThatUseNewEditorChooses() {
        assertTrue(editor(start(new Intent().putExtra("useNewEditor", true), true)) instanceof RichEditorFragment);
        assertEquals(NoteFragment.class, editor(start(new Intent().putExtra("noteId", "none"), true)).getClass());
    }

    @Test
    public void refusedStoragePermissionClosesWithoutEditor() {
        CreateNoteActivity activity = start(new Intent().putExtra("noteId", ""), false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("没有存储权限，无法编辑笔记", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(editor(activity));
    }
}
