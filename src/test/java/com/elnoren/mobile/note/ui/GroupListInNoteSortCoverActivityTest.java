/*
 * Tests the screen that reorders folders and groups in a drag grid. The intent supplies one
 * folder, one root group and one recommended group. A long press picks up the first cell and
 * moving over the third swaps them. The right button then posts the new order to the server's
 * circle_sort records and closes with a toast.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListInNoteSortCoverActivityTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Gives each group a name built from its id so every cell has text.
     */
    private static Group group(String id) {
        Group group = new Group();
        group.setId(id);
        group.setName("Group " + id);
        return group;
    }

    @Test
    public void draggingACellOverAnotherSwapsThemAndFinishSavesTheOrder() throws Exception {
        StandInServer server = StandInServer.start();
        GroupFolder folder = new GroupFolder();
        folder.setId("f1");
        // Each list is wrapped in an ArrayList so it can travel as a Serializable extra.
        Intent intent = new Intent().putExtra("mFolders", new ArrayList<>(Arrays.asList(folder)))
                .putExtra("rootDirGroups", new ArrayList<>(Arrays.asList(group("g1"))))
                .putExtra("recommendGroups", new ArrayList<>(Arrays.asList(group("g2"))));
        GroupListInNoteSortCoverActivity activity =
                Robolectric.buildActivity(GroupListInNoteSortCoverActivity.class, intent).setup().get();
        // Idles the looper so the grid's cells are laid out and getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.lv_drag_listview);
        // The long press on cell 0 starts the drag. The touch events below then move it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View target = grid.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // Moves to the centre of the third cell, computed from its bounds. The move is enough to
        // swap the two cells.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
        // Releasing ends the drag. Its coordinates do not matter once the swap has happened.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        activity.findViewById(R.id.btnRight).performClick();
        // Polls up to 100 times, 50 ms apart, for the sort request to return and the screen to
        // finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after finishing, such as the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("排序成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sort = server.records("circle_sort");
        // Entry 0 is g2 and entry 2 is folder f1, so the first and third cells traded places. Each
        // entry has isFolder 0 or 1 and its position as sort, so f1 now has sort 2.
        assertEquals("g2", sort.get(0).get("id"));
        assertEquals("0", sort.get(0).get("isFolder"));
        assertEquals("f1", sort.get(2).get("id"));
        assertEquals("1", sort.get(2).get("isFolder"));
        assertEquals("2", sort.get(2).get("sort"));
    }
}
