/*
 * A ListView that detects horizontal swipes in onTouchEvent and toggles each row's R.id.tvDelete
 * view. A press records the start point. On release, a mostly horizontal move longer than the
 * touch slop closes the option of every attached row and, for a leftward move, opens the option of
 * the row under the press point. The list then gets a cancel instead of the release. Since opening
 * always closes the others first, at most one row is open.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.fanzhou.R;

/**
 * A list whose rows show their option (the view R.id.tvDelete) when swiped to the left and hide
 * it when swiped to the right. A swipe is no click.
 */
public class SwipeListView extends ListView {
    /**
     * Rows open by swiping; 0 turns swiping off.
     */
    public static int DEFAULT_SWIPE_MODE = 1;

    /**
     * This is the distance a finger may move before it counts as a drag, scaled by the system for
     * the screen.
     */
    private final int touchSlop;
    /**
     * The field defaults to 0, which keeps swiping off until setSwipeMode gives a non-zero mode.
     */
    private int swipeMode;
    private float downX;
    private float downY;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /**
     * Only the currently attached row views are reached.
     */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View option = getChildAt(i).findViewById(R.id.tvDelete);
            if (option != null) {
                option.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeMode != 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - downX;
                // A swipe must pass both tests; with a slop of 24, dx -80 and dy 20 is a swipe,
                // while dx 30 and dy 50 is a vertical scroll left to the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // The row is looked up at the press point, not the release point, so it is the
                    // row where the finger started.
                    int position = pointToPosition((int) downX, (int) downY);
                    closeOpenedItems();
                    // A rightward swipe only closes, because closeOpenedItems has already run.
                    if (dx < 0 && position != INVALID_POSITION) {
                        // The adapter position is turned into a child index; for example, position
                        // 12 with first visible position 10 is child 2.
                        View option = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.tvDelete);
                        if (option != null) {
                            option.setVisibility(VISIBLE);
                        }
                    }
                    // A copy sent as ACTION_CANCEL ends the list's own gesture handling so no
                    // click fires, and the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
