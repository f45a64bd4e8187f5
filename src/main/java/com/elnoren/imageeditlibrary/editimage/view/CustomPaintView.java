/*
 * Keeps every stroke twice: as a Path together with a copy of the paint it was drawn with, and as
 * pixels on paintBit, which onDraw draws onto the view. Touches add to both while isOperation is
 * set. revoke and reset change the lists, and redraw then rebuilds the bitmap from them; a size
 * change makes a new blank bitmap and replays the strokes onto it.
 */
package com.elnoren.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush layer over the image: while in operation a finger draws strokes on a view-sized
 * bitmap; revoke takes the last stroke back.
 */
public class CustomPaintView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap paintBit;
    public Canvas paintCanvas;
    public boolean isOperation;
    /**
     * paths and paints are parallel lists: paints at index i is the paint that path i was drawn
     * with, so the two are always added and removed together.
     */
    public List<Path> paths = new ArrayList<>();
    public List<Paint> paints = new ArrayList<>();
    /**
     * Holds the previous touch point; each move draws one segment from this point to the new one.
     */
    private float lastX;
    private float lastY;

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setIsOperation(boolean isOperation) {
        this.isOperation = isOperation;
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }

    public void revoke() {
        // Does nothing when there is no stroke to take back.
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            redraw();
        }
    }

    public void reset() {
        paths.clear();
        paints.clear();
        redraw();
    }

    private void redraw() {
        if (paintBit != null) {
            // Clearing to transparent before replaying keeps the layer see-through where there is
            // no stroke; before the first size change there is no bitmap, so only invalidate runs.
            paintBit.eraseColor(Color.TRANSPARENT);
            for (int i = 0; i < paths.size(); i++) {
                paintCanvas.drawPath(paths.get(i), paints.get(i));
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The new view-sized bitmap replaces the old one, and its pixels are rebuilt from the
            // stroke lists.
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
            redraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not operating lets touches reach the views below.
        if (!isOperation || paintCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // The copy fixes this stroke's colour and width, so later setColor or setWidth
                // calls leave earlier strokes as they were drawn.
                paints.add(new Paint(paint));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (paths.isEmpty()) {
                    return false;
                }
                paths.get(paths.size() - 1).lineTo(x, y);
                // Only the newest segment is drawn onto the bitmap, not the whole path, so each
                // move costs one line.
                paintCanvas.drawLine(lastX, lastY, x, y, paints.get(paints.size() - 1));
                invalidate();
                break;
            default:
                // Other actions, such as a second finger, are not consumed.
                return false;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
