/*
 * A long press records the pressed cell and starts a drag. While the drag lasts, onTouchEvent
 * reports each move, and when the finger enters another cell it asks the listener to exchange the
 * two. It then tracks the moved cell at its new position. The grid moves no data itself: the
 * listener must reorder the adapter, or the cells jump back on the next redraw.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A grid whose cells are dragged into a new order: a long press picks a cell up, and moving it
 * over another cell exchanges the two.
 */
public class GridView extends android.widget.GridView {
    private OnDragSortListener dragListener;
    /**
     * INVALID_POSITION means no drag. The long press sets it, and up or cancel clears it.
     */
    private int dragPosition = INVALID_POSITION;

    public interface OnDragSortListener {
        void onExchange(int from, int to);

        void onDragStart(int position);

        void onDragMove(int x, int y);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                if (dragListener != null) {
                    dragListener.onDragStart(position);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnDragListener(OnDragSortListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag or a listener, touches take the normal grid path, so scrolling and clicks
        // work.
        if (dragPosition == INVALID_POSITION || dragListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            dragListener.onDragMove(x, y);
            int target = pointToPosition(x, y);
            if (target != INVALID_POSITION && target != dragPosition) {
                dragListener.onExchange(dragPosition, target);
                // Tracks the moved cell: dragging from 2 over 5 calls onExchange(2, 5), and later
                // moves count from 5, so crossing back to 2 calls onExchange(5, 2).
                dragPosition = target;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // Consumes every event during a drag, so the grid does not scroll under the finger.
        return true;
    }
}
