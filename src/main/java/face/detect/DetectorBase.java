/*
 * Base for the Haar detectors. The constructor copies a raw resource holding cascade XML into a
 * private app directory and loads a CascadeClassifier from that file; cascade is left null when
 * copying or loading fails. Subclasses implement detect on a gray Mat. They use computeSize to
 * bound the cascade window sizes by a fraction of the image, and offsetRects to move rectangles
 * found in a sub-image back to full-frame coordinates. The region and action hooks do nothing
 * unless a subclass overrides them.
 */
package face.detect;

import android.content.Context;

import com.elnoren.facedetection.opencv.FaceDetectAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

abstract public class DetectorBase {
    protected CascadeClassifier cascade;

    protected Context appContext;

    public DetectorBase(Context context, int resId) {
        // This must be assigned before loadCascade runs, because loadCascade reads the resource
        // and the private directory through appContext.
        appContext = context.getApplicationContext();
        cascade = loadCascade(resId);
    }

    private CascadeClassifier loadCascade(int resId) {
        File cascadeDir;
        File cascadeFile;
        InputStream is = null;
        FileOutputStream os = null;
        CascadeClassifier result = null;
        try {
            is = appContext.getResources().openRawResource(resId);
            cascadeDir = appContext.getDir("cascade", Context.MODE_PRIVATE);
            // The file is named after the resource id, so each cascade resource gets its own file
            // in the cascade directory.
            cascadeFile = new File(cascadeDir, resId + ".xml");
            os = new FileOutputStream(cascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            // CascadeClassifier loads from a file path, which is why the resource is copied out
            // first. An empty classifier means the XML could not be loaded, and that is reported
            // as null like an I/O failure.
            result = new CascadeClassifier(cascadeFile.getAbsolutePath());
            if (result.empty()) {
                result = null;
            }

            cascadeDir.delete();

        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Both streams are closed on every path; a failed close is only logged and leaves the
            // returned classifier as it was.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected Size computeSize(Mat mat, float ratio) {
        Size size;
        int w = mat.cols();
        int h = mat.rows();

        // For example, a 640x480 Mat with ratio 0.3 gives 192x144, while any ratio above 1 is
        // clamped by the min to the full 640x480.
        int scaledWidth = Math.round(w * ratio);
        int scaledHeight = Math.round(h * ratio);

        size = new Size(Math.min(w, scaledWidth), Math.min(h, scaledHeight));

        return size;
    }

    /**
     * Builds new Rect objects of the same size shifted by offset and leaves the input array
     * unchanged; the Rect constructor cuts fractional offsets down to whole pixels.
     */
    protected Rect[] offsetRects(Rect[] rects, Point offset) {
        Rect[] newRects = new Rect[rects.length];

        for (int i = 0; i < rects.length; i++) {
            newRects[i] = new Rect(new Point(rects[i].x + offset.x, rects[i].y + offset.y), rects[i].size());
        }

        return newRects;
    }

    /**
     * Implementations report success through CascadeResult.ofAction; the ones shown return
     * ofMessage when cascade is null.
     */
    public abstract CascadeResult detect(Mat grayMat);

    /** 动作改变时回调 */
    public void onActionChanged(FaceDetectAction action){
        //do nothing, custom in subclass
    }

    /** 设置检测区域 */
    public void setRegion(Rect region) {
        //do nothing, custom in subclass
    }

    /** 更新检测区域 */
    public void updateRegion(Rect region) {

    }
}
