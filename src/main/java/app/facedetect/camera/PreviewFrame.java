/*
 * Holds one camera preview buffer with its size, format and scale, and turns it into OpenCV Mats.
 * getYuvMat must run before cropMat or toBgr, since both read the Mat it builds; release frees the
 * Mat and drops the buffer.
 */
package app.facedetect.camera;

import android.graphics.ImageFormat;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class PreviewFrame {
    public byte[] data;
    public int format;
    public int width;
    public int height;
    public float scale;
    public Mat mat;

    public byte[] getData() {
        return data;
    }

    public int getFormat() {
        return format;
    }

    public float getScale() {
        return scale;
    }

    public Mat cropMat() {
        return mat.submat(0, height, 0, width);
    }

    /**
     * Builds a single-channel Mat of height*3/2 rows, the Y plane followed by the chroma data; for
     * example, 640x480 gives 720 rows of 640. It is built once and then reused.
     */
    public Mat getYuvMat() {
        if (mat == null) {
            mat = new Mat(height + height / 2, width, CvType.CV_8UC1);
            mat.put(0, 0, data);
        }
        return mat;
    }

    public void release() {
        if (mat != null) {
            mat.release();
            mat = null;
        }
        data = null;
    }

    /**
     * NV21 becomes 3-channel BGR; any other format is read as I420 and gives 4-channel RGB.
     */
    public Mat toBgr() {
        Mat dst = new Mat();
        if (format == ImageFormat.NV21) {
            Imgproc.cvtColor(mat, dst, Imgproc.COLOR_YUV2BGR_NV21, 3);
        } else {
            Imgproc.cvtColor(mat, dst, Imgproc.COLOR_YUV2RGB_I420, 4);
        }
        return dst;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
