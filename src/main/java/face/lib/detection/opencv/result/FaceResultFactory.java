/*
 * Scales face rectangles between the detector's pixel grid and view coordinates by one factor. It
 * converts OpenCV's x, y, width and height to Android's left, top, right and bottom, and back
 * again.
 */
package face.lib.detection.opencv.result;

import android.graphics.RectF;

import org.opencv.core.Rect;

/**
 * Turns detector rectangles (pixels of the detection Mat) into view rectangles and back, by a
 * scale factor.
 */
public class FaceResultFactory {

    /**
     * Both corners are multiplied by scale: x 10, y 20, width 30, height 40 at scale 2 give left
     * 20, top 40, right 80, bottom 120. A null rect throws.
     */
    public static RectF scaleRect(Rect rect, float scale) {
        return new RectF(rect.x * scale, rect.y * scale, (rect.x + rect.width) * scale,
                (rect.y + rect.height) * scale);
    }

    public static RectF[] scaleRects(Rect[] rects, float scale) {
        if (rects == null) {
            return null;
        }
        RectF[] result = new RectF[rects.length];
        for (int i = 0; i < rects.length; i++) {
            result[i] = scaleRect(rects[i], scale);
        }
        return result;
    }

    /**
     * Null for a null rect.
     */
    public static Rect toDetectRect(RectF rect, float scale) {
        if (rect == null) {
            return null;
        }
        // The casts truncate toward zero, and width comes from width() rather than right. Scaling
        // RectF(20, 40, 80, 120) by 0.5 gives back x 10, y 20, width 30, height 40.
        return new Rect((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.width() * scale),
                (int) (rect.height() * scale));
    }

    public static Rect create(RectF rect, float scale) {
        return toDetectRect(rect, scale);
    }
}
