/*
 * Hosts a note editor in fl_container, built only after storage write permission is granted.
 * onCreate asks for the permission; on grant it keeps a fragment the fragment manager restored, or
 * calls initNoteFragment, which finds the note in the shared CacheManager, the NoteDao or the
 * NoteCache and passes it on through the "noteData" cache entry. noteFragment and
 * richEditorFragment hold the editor that was built, and onActivityResult hands edited images to
 * it. The remaining overrides report to the NBS agent around the base lifecycle calls.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions2.RxPermissions;

import shared.core.ui.base.BaseActivity;
import core.app.ui.base.statusbar.StatusBarHelper;
import shared.main.app.cache.CacheManager;
import app.shared.mobile.common.BaseChatFragment;
import shared.main.app.note.data.NoteCache;
import shared.main.app.note.data.NoteDao;
import shared.main.app.note.ui.NoteFragment;
import shared.main.app.note.ui.RichEditorFragment;
import app.base.util.ToastUtils;

import java.util.List;

/**
 * 创建笔记
 */

@NBSInstrumented
public class CreateNoteActivity extends BaseActivity {

    /**
     * Singletons fetched in initNoteFragment; noteCache is only the fallback when noteDao has no
     * note for noteId.
     */
    public NoteCache noteCache;
    public NoteDao noteDao;
    public NoteFragment noteFragment;
    /**
     * Overwritten in initNoteFragment from the "noteId" extra, so it becomes null when that extra
     * is absent.
     */
    public String noteId = "";
    /**
     * Null for a new note; otherwise taken from the one-shot "note" cache entry or found by
     * noteId.
     */
    public Note note;
    public boolean useNewEditor = false;
    /**
     * initNoteFragment sets exactly one of noteFragment and richEditorFragment in each branch.
     */
    public RichEditorFragment richEditorFragment;
    public NBSTraceUnit traceUnit;

    /**
     * Chooses the editor screen and adds it to fl_container. The note is taken first from the
     * one-shot "note" cache entry, and otherwise looked up by noteId. A non-empty editor id on the
     * note selects RichEditorFragment even when useNewEditor is false. Without one, useNewEditor
     * decides. Every fragment gets the full intent extras as its arguments.
     * NoteFragment too gets the note (null for a new one) under "noteData".
     */
    private void initNoteFragment() {
        // Precondition: the intent carries extras. A missing "noteId" makes getString return null,
        // which skips the lookup-by-id branch.
        Bundle bundle = getIntent().getExtras();
        noteCache = NoteCache.getInstance(this);
        noteDao = NoteDao.getInstance(this);
        noteId = bundle.getString("noteId");
        useNewEditor = bundle.getBoolean("useNewEditor", false);
        // The entry is removed as soon as it is read, so a note passed this way reaches one editor
        // screen only and a later launch does not see it again.
        note = (Note) CacheManager.getInstance().get("note");
        if (note != null) {
            CacheManager.getInstance().remove("note");
        }
        if (note != null) {
            if (!TextUtils.isEmpty(note.getEditorId())) {
                richEditorFragment = new RichEditorFragment();
                Bundle args = getIntent().getExtras();
                // The note goes to the fragment through the process-wide cache under "noteData",
                // not through the arguments bundle. It is stored before the commit, so it is
                // already there when the transaction runs.
                CacheManager.getInstance().put("noteData", note);
                richEditorFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, richEditorFragment).commit();
            } else if (useNewEditor) {
                richEditorFragment = new RichEditorFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                richEditorFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, richEditorFragment).commit();
            } else {
                noteFragment = new NoteFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                noteFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, noteFragment).commit();
            }
        } else if (!TextUtils.isEmpty(noteId)) {
            // 外面传入了ID
            note = noteDao.getNoteById(noteId);
            // The database comes first and noteCache is asked only when it finds nothing. If both
            // miss, note stays null and useNewEditor alone picks the editor, as for a new note.
            if (note == null) {
                note = noteCache.getNote(noteId);
            }
            if (note != null && !TextUtils.isEmpty(note.getEditorId())) {
                richEditorFragment = new RichEditorFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                richEditorFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, richEditorFragment).commit();
            } else if (useNewEditor) {
                richEditorFragment = new RichEditorFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                richEditorFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, richEditorFragment).commit();
            } else {
                noteFragment = new NoteFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                noteFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, noteFragment).commit();
            }
        } else {
            if (useNewEditor) {
                richEditorFragment = new RichEditorFragment();
                Bundle args = getIntent().getExtras();
                // note is null throughout this branch, so null is what is stored under "noteData".
                CacheManager.getInstance().put("noteData", note);
                richEditorFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, richEditorFragment).commit();
            } else {
                noteFragment = new NoteFragment();
                Bundle args = getIntent().getExtras();
                CacheManager.getInstance().put("noteData", note);
                noteFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, noteFragment).commit();
            }
        }
    }

    /**
     * The image editor (1190) and the drawing screen (1200) give back the saved picture of a note
     * item, which takes the place of that item's image in the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // noteFragment wins when set; richEditorFragment is used only when noteFragment is null,
        // and with neither set the result is dropped.
        NoteFragment editor = noteFragment != null ? noteFragment : richEditorFragment;
        // data is only read after the request code, RESULT_OK and editor checks pass. A picture
        // not flagged with IMAGE_IS_EDIT leaves the editor unchanged.
        if ((requestCode == 1190 || requestCode == 1200) && resultCode == RESULT_OK && editor != null
                && data.getBooleanExtra(EditImageActivity.IMAGE_IS_EDIT, false)) {
            editor.replaceImage(data.getStringExtra("itemId"), data.getStringExtra(EditImageActivity.SAVE_FILE_PATH));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The back press goes to each attached BaseChatFragment whose canGoBack is true. When none
        // qualifies, this override does nothing more.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BaseChatFragment) {
                    BaseChatFragment chatFragment = (BaseChatFragment) fragment;
                    if (chatFragment.canGoBack()) {
                        chatFragment.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateNoteActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which fixes the
        // order of these two calls.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_fragment_container);
        StatusBarHelper.with(this).setDarkFont(false);
        // The editor is built only in this callback, once storage write access is granted, unless
        // a recreated activity got it back from the fragment manager. A refusal shows a toast and
        // closes the activity without building any fragment.
        new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (granted && restored != null) {
                // The restored fragment is kept in noteFragment whatever editor type it is, so
                // onActivityResult finds it there while richEditorFragment stays null.
                noteFragment = (NoteFragment) restored;
            } else if (granted) {
                initNoteFragment();
            } else {
                ToastUtils.show(this, R.string.public_permission_external_storage_failed);
                finish();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateNoteActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateNoteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateNoteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the base call runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateNoteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateNoteActivity.class.getName());
        super.onStop();
    }
}
