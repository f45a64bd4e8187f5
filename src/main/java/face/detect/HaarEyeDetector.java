/*
 * Finds eyes inside a face rectangle, which setRegion must supply before detect is called. It
 * crops a band from the upper part of the face out of the gray frame and runs the eye cascade on
 * that crop with the config's eye neighbour count and eye size ratios. Any hits are shifted back
 * by the crop origin into frame coordinates. With no cascade loaded it returns an empty message
 * result tagged Eye.
 */
package face.detect;

import android.content.Context;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import face.opencv.DetectConfig;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;

public class HaarEyeDetector extends DetectorBase {

    private Rect faceRegion;
    private DetectConfig config;

    public HaarEyeDetector(Context context, int resId, DetectConfig config) {
        super(context, resId);
        this.config = config;
    }

    @Override
    public void setRegion(Rect region) {
        this.faceRegion = region;
    }

    @Override
    public CascadeResult detect(Mat grayMat) {
        CascadeResult result;

        if (cascade != null) {
            // The band starts 12% in and 17% down, and spans 76% by 40% of the face. For example,
            // a face at (100,200) sized 200x250 gives origin (124, 242.5) and size 152x100, and
            // the Rect keeps 124, 242.
            Point origin = new Point(faceRegion.x + faceRegion.width * 0.12f, faceRegion.y + faceRegion.height * 0.17f);
            Size size = new Size(faceRegion.width * 0.76f, faceRegion
                    .height * 0.4f);

            Rect eyeRegion = new Rect(origin, size);
            MatOfRect rects = new MatOfRect();

            // The window bounds below are computed from this crop's size, not from the whole
            // frame.
            grayMat = new Mat(grayMat, eyeRegion);
            cascade.detectMultiScale(grayMat, rects, config
                    .getScaleFactor(), config.getMinEyeNeighbors(), config.getFlags(),
                    computeSize(grayMat, config.getMinEyeRatio()),
                    computeSize(grayMat, config.getMaxEyeRatio()));

            result = CascadeResult.ofAction(FaceDetectAction.Eye);

            result.setCount((int) rects.total());
            result.setRects(offsetRects(rects.toArray(), origin));
            grayMat.release();
        } else {
            result = CascadeResult.ofMessage(FaceDetectAction.Eye, "");
        }
        return result;
    }
}
