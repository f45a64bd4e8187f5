package face.opencv;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RuntimeEnvironment;

import face.FaceFrames;
import face.OpenCvSafeRunner;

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
        assertTrue(OpenCVLoader.initDebug());
        FaceDetectController controller = new FaceDetectController(RuntimeEnvironment.getApplication(), new DetectConfig());
        controller.startInit();
        for (int i = 0; i < 200 && !controller.isReady(); i++) {
            Thread.sleep(20);
        }
        assertTrue(controller.isReady());

        FaceDetectResult none = controller.detect(FaceDetectAction.Eye, FaceFrames.blank(), 1f);
        assertEquals(0, none.getCount());
        assertNull(none.getFaces());

        FaceDetectResult open = controller.detect(FaceDetectAction.Eye, FaceFrames.face(true), 0.5f);
        assertEquals(1, open.getCount());
        assertTrue(open.getFaces()[0].getCount() >= 1);
        assertTrue("scaled to the view", open.getFaces()[0].getRect().right <= 240);

        FaceDetectResult shut = controller.detect(FaceDetectAction.Eye, FaceFrames.face(false), 1f);
        assertEquals(1, shut.getCount());
        assertEquals(0, shut.getFaces()[0].getCount());
    }
}
