/*
 * Builds the synthetic frames used by the OpenCV face tests and converts a portrait into the
 * camera's byte layout. The static block loads the OpenCV natives first, because every method here
 * allocates a Mat.
 */
package face;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.Arrays;

/**
 * Frames the tests make: a 480x640 grey portrait with a plain oval face (brows, eyes open or shut,
 * nose, mouth) that OpenCV's face and eye cascades pick up, or with nothing; and the NV21 buffer a
 * 640x480 front camera gives for such a frame.
 */
public class FaceFrames {
    static {
        OpenCVLoader.initDebug();
    }

    public static Mat blank() {
        // Mat takes rows before columns, so 640 rows by 480 columns is the portrait. 90 is the
        // background grey under every shape drawn later.
        return new Mat(640, 480, CvType.CV_8UC1, new Scalar(90));
    }

    public static Mat face(boolean eyesOpen) {
        Mat mat = blank();
        // cx and cy centre the face oval, and each eye sits ex = 50 pixels to either side at
        // height ey, which puts the eyes at (190, 260) and (290, 260).
        int cx = 240, cy = 300, ex = 50, ey = 260;
        Imgproc.ellipse(mat, new Point(cx, cy), new Size(120, 160), 0, 0, 360, new Scalar(200), -1);
        for (int side = -1; side <= 1; side += 2) {
            int x = cx + side * ex;
            // Each brow is a dark bar 12 pixels tall, lying between 32 and 20 pixels above its eye
            // centre, at y 228 to 240.
            Imgproc.rectangle(mat, new Point(x - 18, ey - 32), new Point(x + 18, ey - 20), new Scalar(60), -1);
            if (eyesOpen) {
                Imgproc.ellipse(mat, new Point(x, ey), new Size(18, 14), 0, 0, 360, new Scalar(250), -1);
                Imgproc.circle(mat, new Point(x, ey), 8, new Scalar(30), -1);
            } else {
                // A shut eye is only a 3-pixel dark line across the eye width, with neither the
                // bright white nor the dark pupil of an open eye.
                Imgproc.line(mat, new Point(x - 18, ey), new Point(x + 18, ey), new Scalar(60), 3);
            }
        }
        Imgproc.ellipse(mat, new Point(cx, cy + 20), new Size(15, 30), 0, 0, 360, new Scalar(170), -1);
        Imgproc.ellipse(mat, new Point(cx, cy + 80), new Size(45, 12), 0, 0, 360, new Scalar(80), -1);
        // Blurs the hard drawn edges in place before the frame is handed to the cascades.
        Imgproc.GaussianBlur(mat, mat, new Size(5, 5), 0);
        return mat;
    }

    /**
     * The camera's landscape buffer: CameraFaceDetector turns its luma plane 90 degrees
     * counter-clockwise and mirrors it, which gives the portrait back.
     */
    public static byte[] nv21(Mat portrait) {
        Mat luma = new Mat();
        // Flip code 1 mirrors about the vertical axis. The clockwise turn then undoes the
        // detector's counter-clockwise turn and mirror, turning the 640x480 portrait into a
        // 480-row by 640-column luma plane.
        Core.flip(portrait, luma, 1);
        Core.rotate(luma, luma, Core.ROTATE_90_CLOCKWISE);
        // NV21 is a full Y plane followed by a half-size interleaved VU plane: 640*480*3/2 =
        // 460800 bytes. The 128 fill leaves the chroma neutral, and the luma copy then overwrites
        // the first 307200 bytes.
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) 128);
        luma.get(0, 0, data);
        return data;
    }
}
