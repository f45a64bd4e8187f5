/*
 * Pairs a sticker bitmap with the Matrix that places it; the matrix starts as identity, so a new
 * item draws unscaled at the view's origin.
 */
package app.image.edit.editor.item;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker on the sticker view: its bitmap and where it sits (sticker to view coordinates).
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
