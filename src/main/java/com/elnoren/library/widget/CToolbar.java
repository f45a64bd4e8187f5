/*
 * Builds its two children in code when constructed: a back text view pinned to the start edge at
 * full height, and a title centred over the whole bar. Only the back action is clickable. Its
 * clicks go, with the toolbar and the clicked view, to one optional listener, and
 * setOnActionClickListener replaces that listener.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fanzhou.R;

/**
 * A title bar: a back action on the left and a centred title. A click on an action goes to the
 * OnActionClickListener.
 */
public class CToolbar extends FrameLayout {

    public interface OnActionClickListener {
        void onActionClick(CToolbar toolbar, View action);
    }

    private final TextView leftAction;
    private final TextView titleView;
    private OnActionClickListener onActionClickListener;

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftAction = new TextView(context);
        leftAction.setText(R.string.back);
        leftAction.setTextColor(Color.WHITE);
        leftAction.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, for example 24 pixels at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftAction.setPadding(padding, 0, padding, 0);
        leftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set is dropped.
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(CToolbar.this, v);
                }
            }
        });
        addView(leftAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title is centred in the whole bar, not in the space beside the back action.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.onActionClickListener = listener;
    }

    public View getLeftAction() {
        return leftAction;
    }

    /**
     * Takes only a string resource id.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
