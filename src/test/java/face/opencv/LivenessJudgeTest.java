/*
 * Checks LivenessJudge's numeric codes on hand-built FaceDetectResults. checkPosition is tested
 * against a 100x100 guide, and checkAction is fed one eye count per call. The judge keeps its
 * history between checkAction calls, so the order of calls in the blink test matters and reset()
 * is needed to start over.
 */
package face.opencv;

import android.graphics.RectF;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LivenessJudgeTest {
    private static final RectF GUIDE = new RectF(0, 0, 100, 100);

    /**
     * Builds an Eye-action result with one FaceInfo per rectangle, all reporting the same eye
     * count. With no rectangles, faces stays null, like a real no-face result.
     */
    private static FaceDetectResult result(int eyes, RectF... faces) {
        FaceDetectResult result = new FaceDetectResult();
        result.setAction(FaceDetectAction.Eye);
        result.setCount(faces.length);
        if (faces.length > 0) {
            FaceDetectResult.FaceInfo[] infos = new FaceDetectResult.FaceInfo[faces.length];
            for (int i = 0; i < faces.length; i++) {
                infos[i] = new FaceDetectResult.FaceInfo();
                infos[i].setRect(faces[i]);
                infos[i].setCount(eyes);
            }
            result.setFaces(infos);
        }
        return result;
    }

    @Test
    public void positionNeedsOneFaceInsideTheGuide() {
        LivenessJudge judge = new LivenessJudge();
        // The codes as asserted: 1001 for no face, 1002 for two faces, 1003 for a face crossing
        // the guide (right edge 120 > 100), and 1000 for one face inside it.
        assertEquals(1001, judge.checkPosition(result(2), GUIDE));
        assertEquals(1002, judge.checkPosition(result(2, new RectF(10, 10, 50, 50), new RectF(50, 50, 90, 90)), GUIDE));
        assertEquals(1003, judge.checkPosition(result(2, new RectF(50, 50, 120, 90)), GUIDE));
        assertEquals(1000, judge.checkPosition(result(2, new RectF(10, 10, 90, 90)), GUIDE));
    }

    /**
     * A blink is open, shut, open eyes over at least ten earlier frames; it counts from the frame
     * after the history shows it, and reset forgets it.
     */
    @Test
    public void blinkIsOpenShutOpenOverTenFrames() {
        LivenessJudge judge = new LivenessJudge();
        RectF face = new RectF(10, 10, 90, 90);
        // Ten frames with eyes open for five, shut for three, then open for two; none of these
        // calls reports a blink yet.
        int[] eyes = {2, 2, 2, 2, 2, 0, 0, 0, 2, 2};
        for (int count : eyes) {
            assertEquals(2001, judge.checkAction(result(count, face)));
        }
        // The eleventh call is the first with ten earlier frames holding open, shut, open, so it
        // returns 2000.
        assertEquals(2000, judge.checkAction(result(2, face)));

        judge.reset();
        // After reset, twelve open frames never give 2000, because the history holds no shut
        // frame.
        for (int i = 0; i < 12; i++) {
            assertEquals("eyes never shut", 2001, judge.checkAction(result(2, face)));
        }
        assertEquals("no face", 2001, judge.checkAction(result(2)));
    }
}
