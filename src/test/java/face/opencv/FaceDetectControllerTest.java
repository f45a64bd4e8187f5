/*
 * Tests the OpenCV face engine on frames from FaceFrames, run under OpenCvSafeRunner so the
 * natives bind once. The first test waits for FaceDetectController's asynchronous startInit before
 * calling detect, whose third argument scales the rectangles to the view. The second test runs
 * HaarFlipFaceDetector on its own against a wide frame. It compares the frame before and after to
 * show that detection leaves its input unchanged.
 */
package face.opencv;

import com.elnoren.facedetection.R;
import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RuntimeEnvironment;

import face.FaceFrames;
import face.OpenCvSafeRunner;
import face.detect.CascadeResult;
import face.detect.HaarFlipFaceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(OpenCvSafeRunner.class)
public class FaceDetectControllerTest {

    /**
     * The Haar engine built from the cascades in res/raw: no face on a blank frame; one face, with
     * its eyes found while open and none while shut, on made frames; rectangles scaled to the view.
     */
    @Test
    public void findsTheFaceAndItsOpenEyes() throws Exception {
        // The natives must load before any Mat is created.
        assertTrue(OpenCVLoader.initDebug());
        FaceDetectController controller = new FaceDetectController(RuntimeEnvironment.getApplication(), new DetectConfig());
        controller.startInit();
        // Polls up to 200 times at 20 ms, about four seconds, for the cascades to finish loading.
        for (int i = 0; i < 200 && !controller.isReady(); i++) {
            Thread.sleep(20);
        }
        assertTrue(controller.isReady());

        FaceDetectResult none = controller.detect(FaceDetectAction.Eye, FaceFrames.blank(), 1f);
        assertEquals(0, none.getCount());
        // With no face the count is zero and the faces array is null rather than empty.
        assertNull(none.getFaces());

        FaceDetectResult open = controller.detect(FaceDetectAction.Eye, FaceFrames.face(true), 0.5f);
        assertEquals(1, open.getCount());
        assertTrue(open.getFaces()[0].getCount() >= 1);
        // A scale of 0.5 halves the coordinates, so a face inside a 480-wide frame must end at or
        // before x 240.
        assertTrue("scaled to the view", open.getFaces()[0].getRect().right <= 240);

        FaceDetectResult shut = controller.detect(FaceDetectAction.Eye, FaceFrames.face(false), 1f);
        assertEquals(1, shut.getCount());
        // Shut eyes still give one face, but with zero eyes found inside it.
        assertEquals(0, shut.getFaces()[0].getCount());
    }

    /**
     * A face the cascade finds only when mirrored (its left eye and brow wiped out), on the left
     * of a wide frame: the flip pass reports it where it is, and the frame is left as it was.
     */
    @Test
    public void flipPassReportsTheFaceWhereItIsAndLeavesTheFrame() {
        assertTrue(OpenCVLoader.initDebug());
        Mat face = FaceFrames.face(true);
        // Paints face colour over x 160 to 240 and y 200 to 290, which covers the eye at x 190 and
        // its brow while the eye at x 290 stays.
        Imgproc.rectangle(face, new Point(160, 200), new Point(240, 290), new Scalar(200), -1);
        Mat frame = new Mat(640, 800, CvType.CV_8UC1, new Scalar(90));
        // The face fills columns 0 to 479 of an 800-wide frame, so mirroring would move it to 320
        // to 799. A centre near x 240 shows that the flip pass maps the rectangle back.
        face.copyTo(frame.submat(0, 640, 0, 480));
        Mat before = frame.clone();
        HaarFlipFaceDetector detector = new HaarFlipFaceDetector(RuntimeEnvironment.getApplication(),
                R.raw.haarcascade_frontalface_alt2, new DetectConfig());

        CascadeResult result = detector.detect(frame);
        assertEquals(1, result.getCount());
        Rect rect = result.getRects()[0];
        assertTrue(String.valueOf(rect), Math.abs(rect.x + rect.width / 2 - 240) < 60);
        // absdiff followed by countNonZero gives zero only if detect changed no pixel of the
        // frame.
        Core.absdiff(before, frame, before);
        assertEquals(0, Core.countNonZero(before));
    }
}
