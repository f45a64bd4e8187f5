/*
 * Checks that ImageSaver.saveMat writes a frame turned and, for the front camera, mirrored, by
 * decoding the saved JPEGs and finding where a white corner square ended up. It also checks that
 * deleteRecursive empties a folder but leaves the folder itself. Native graphics mode lets
 * BitmapFactory decode real pixels.
 */
package app.exam.face.detect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import face.OpenCvSafeRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(OpenCvSafeRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {

    /**
     * A 60x40 grey frame, white in its top-left corner.
     */
    private static Mat frame() {
        // Mat takes rows then columns, so the frame is 60 wide and 40 high. The white square
        // covers rows 0 to 9 and columns 0 to 9.
        Mat mat = new Mat(40, 60, CvType.CV_8UC1, new Scalar(0));
        mat.submat(0, 10, 0, 10).setTo(new Scalar(255));
        return mat;
    }

    private static boolean white(Bitmap bitmap, int x, int y) {
        // The threshold is 200 rather than exactly 255 because JPEG compression shifts pixel
        // values.
        return Color.red(bitmap.getPixel(x, y)) > 200;
    }

    /**
     * Front frames are turned counter-clockwise and mirrored, rear frames turned clockwise; the
     * folder stays when its files are deleted.
     */
    @Test
    public void savesFramesTurnedAsTheCameraSawThem() {
        // The OpenCV native library must be loaded before frame() can make a Mat.
        assertTrue(OpenCVLoader.initDebug());
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames");
        folder.mkdirs();
        String front = new File(folder, "front.jpg").getAbsolutePath();
        String rear = new File(folder, "rear.jpg").getAbsolutePath();

        assertTrue(ImageSaver.saveMat(frame(), front, true));
        Bitmap mirrored = BitmapFactory.decodeFile(front);
        // Turning by a quarter swaps the sides, so 60x40 becomes 40x60.
        assertEquals(40, mirrored.getWidth());
        assertEquals(60, mirrored.getHeight());
        // For the front frame the square is expected in the bottom-right corner, around x 30 to 39
        // and y 50 to 59.
        assertTrue(white(mirrored, 35, 55));

        assertTrue(ImageSaver.saveMat(frame(), rear, false));
        // For the rear frame the square is expected in the top-right corner instead.
        assertTrue(white(BitmapFactory.decodeFile(rear), 35, 4));

        ImageSaver.deleteRecursive(folder);
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.listFiles().length);
    }
}
