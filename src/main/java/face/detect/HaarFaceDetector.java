/*
 * Runs the face cascade over the whole gray frame, with the minimum and maximum window sizes taken
 * as config fractions of the frame size. It returns an action result with no action, holding the
 * face count and rectangles in frame coordinates. With no cascade loaded it returns an empty
 * message result.
 */
package face.detect;

import android.content.Context;

import face.opencv.DetectConfig;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;

public class HaarFaceDetector extends DetectorBase {

    private DetectConfig config;

    public HaarFaceDetector(Context context, int resId, DetectConfig config) {
        super(context, resId);
        this.config = config;
    }

    @Override
    public CascadeResult detect(Mat grayMat) {
        MatOfRect faceRects = new MatOfRect();
        CascadeResult result;

        if (cascade != null) {
            cascade.detectMultiScale(grayMat, faceRects, config.getScaleFactor(), config.getMinNeighbors(),
                    config.getFlags(), computeSize(grayMat, config.getMinFaceRatio()),
                    computeSize(grayMat, config.getMaxFaceRatio()));

            result = CascadeResult.ofAction(null);
            result.setCount((int) faceRects.total());
            result.setRects(faceRects.toArray());
        } else {
            result = CascadeResult.ofMessage(null, "");
        }

        return result;
    }
}
