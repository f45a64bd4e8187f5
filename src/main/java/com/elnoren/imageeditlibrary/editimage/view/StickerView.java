/*
 * Keeps stickers in bank in the order they were added and draws them in that order, so later ones
 * cover earlier ones. A down touch picks the topmost sticker under the finger as current, and each
 * later move shifts current by the finger's step. Nothing is handled while isOperation is off.
 */
package com.elnoren.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.image.edit.editor.item.StickerItem;

/**
 * The sticker layer over the image: stickers are added in its middle and, while in operation,
 * dragged by a finger.
 */
public class StickerView extends View {
    /**
     * Keys come from count, which only grows, so a key is never reused, even after reset.
     */
    public LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    public int count;
    public boolean isOperation;
    public StickerItem current;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        StickerItem item = new StickerItem(bitmap);
        // Centres the sticker: a 400×300 view and a 100×100 bitmap give a shift of (150, 100).
        item.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bank.put(++count, item);
        current = item;
        invalidate();
    }

    public void setIsOperation(boolean isOperation) {
        this.isOperation = isOperation;
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void reset() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOperation) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current = null;
            List<StickerItem> items = new ArrayList<>(bank.values());
            // Walks from the last sticker added to the first, so where stickers overlap the one
            // drawn on top wins.
            for (int i = items.size() - 1; i >= 0 && current == null; i--) {
                // Mapping the touch through the inverse matrix puts it in the sticker's own pixel
                // space, where a plain bounds test works; a sticker shifted by (150, 100) maps a
                // touch at (160, 120) to (10, 20).
                Matrix inverse = new Matrix();
                items.get(i).matrix.invert(inverse);
                float[] point = {x, y};
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[1] >= 0 && point[0] < items.get(i).bitmap.getWidth()
                        && point[1] < items.get(i).bitmap.getHeight()) {
                    current = items.get(i);
                }
            }
        } else if (current != null) {
            current.matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Claims the gesture only when a sticker was hit; a miss lets it pass on.
        return current != null;
    }
}
