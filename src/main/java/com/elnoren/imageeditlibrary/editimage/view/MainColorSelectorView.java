/*
 * Builds one square swatch for each entry of COLORS when it is constructed, each 32dp wide with a
 * margin of a quarter of that on every side, and passes a tap on any swatch to the listener set
 * through setOnColorSelector.
 */
package com.elnoren.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of brush colours; a tap reports its colour.
 */
public class MainColorSelectorView extends LinearLayout {
    public static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE};
    public OnColorSelectListener listener;

    public MainColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2, for example, a swatch is 64 pixels wide with 16-pixel margins.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any listener is set does nothing.
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            addView(swatch, params);
        }
    }

    public void setOnColorSelector(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }
}
