/*
 * Tests the note search screens and folder pickers. Typing in etSearch, or just opening a picker,
 * fills lvSearchResult from the server. Picking a row returns the chosen folder together with the
 * note id the screen was given.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note search screens and the folder pickers, against the stand-in server's search.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivitiesTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart, until the list's adapter holds exactly count items, then
     * asserts the count. The wait covers the search request and the posted adapter update.
     */
    private static ListView waitForResults(Activity activity, int count) throws Exception {
        ListView list = activity.findViewById(R.id.lvSearchResult);
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void typingSearchesTheTypeSetAfterTheBaseCreate() throws Exception {
        // Search is driven by the text field alone; no button press is needed.
        Activity classes = Robolectric.buildActivity(MyClassListSearchActivity.class).setup().get();
        ((EditText) classes.findViewById(R.id.etSearch)).setText("1班");
        ListView list = waitForResults(classes, 2);
        assertEquals("高等数学 1班", list.getAdapter().getItem(0));
    }

    @Test
    public void folderPickersReturnThePickedFolderWithTheirArguments() throws Exception {
        // Without a noteId in the intent, the folder search screen closes during setup.
        assertTrue(Robolectric.buildActivity(MoveFolderSearchActivity.class).setup().get().isFinishing());
        // This picker takes noteId as a plain extra. The move screen below takes it inside an
        // "args" bundle.
        Activity search = Robolectric.buildActivity(MoveFolderSearchActivity.class,
                new Intent().putExtra("noteId", "n1")).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("读书");
        shadowOf(waitForResults(search, 1)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The result carries the picked folder's id and passes the given note id through
        // unchanged, so the caller knows which note to move where.
        assertEquals("13-1", shadowOf(search).getResultIntent().getStringExtra("folderId"));
        assertEquals("n1", shadowOf(search).getResultIntent().getStringExtra("noteId"));
        assertTrue(search.isFinishing());

        Bundle args = new Bundle();
        args.putString("noteId", "n2");
        Activity move = Robolectric.buildActivity(MoveFolderActivity.class, new Intent().putExtra("args", args)).setup().get();
        // The move screen lists its folders without any typing. Position 2 is the third of the
        // three rows.
        shadowOf(waitForResults(move, 3)).performItemClick(2);
        assertEquals("复习资料", shadowOf(move).getResultIntent().getStringExtra("folderName"));
        assertEquals("n2", shadowOf(move).getResultIntent().getStringExtra("noteId"));
    }
}
