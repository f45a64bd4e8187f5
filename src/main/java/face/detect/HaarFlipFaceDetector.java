/*
 * Runs a face cascade pass over the whole gray frame. When that finds nothing, it searches a
 * horizontally mirrored copy and maps any hits back. The result carries no action and holds the
 * count and rectangles; with no cascade loaded it returns an empty message result.
 */
package face.detect;

import android.content.Context;

import face.opencv.DetectConfig;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;

public class HaarFlipFaceDetector extends DetectorBase {

    private DetectConfig config;

    public HaarFlipFaceDetector(Context context, int resId, DetectConfig config) {
        super(context, resId);
        this.config = config;
    }

    @Override
    public CascadeResult detect(Mat grayMat) {
        CascadeResult result;
        MatOfRect faceRects = new MatOfRect();

        if (cascade != null) {
            cascade.detectMultiScale(grayMat, faceRects, config.getScaleFactor(), config.getMinNeighbors(),
                    config.getFlags(), computeSize(grayMat, config.getMinFaceRatio()),
                    computeSize(grayMat, config.getMaxFaceRatio()));

            // 未检测到时水平翻转后再检测一次
            // The flip goes to a copy, so the caller's frame stays as it was, and the rectangles
            // found are mirrored back into the frame's coordinates.
            if ((int) faceRects.total() <= 0) {
                Mat flipped = new Mat();
                // Flip code 1 mirrors around the vertical axis, swapping left and right. The
                // window bounds keep using grayMat because flipping does not change the size.
                Core.flip(grayMat, flipped, 1);
                cascade.detectMultiScale(flipped, faceRects, config.getScaleFactor(), config
                        .getMinNeighbors(), config.getFlags(), computeSize(grayMat, config
                        .getMinFaceRatio()), computeSize(grayMat, config.getMaxFaceRatio()));
                flipped.release();
                Rect[] rects = faceRects.toArray();
                for (Rect rect : rects) {
                    // Maps x back from the mirror. In a 640-wide frame, a face found at x=100 with
                    // width 80 in the flipped copy lies at 640-100-80=460 in the original.
                    rect.x = grayMat.cols() - rect.x - rect.width;
                }
                faceRects.fromArray(rects);
            }

            result = CascadeResult.ofAction(null);
            result.setCount((int) faceRects.total());
            result.setRects(faceRects.toArray());

        } else {
            result = CascadeResult.ofMessage(null, "");
        }
        return result;
    }
}
