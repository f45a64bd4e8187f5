// Stand-in for org.opencv.android.Utils: the desktop OpenCV natives have no bitmap functions, so the
// pixels are copied in Java (bitmapToMat gives RGBA CV_8UC4; matToBitmap takes 1, 3 or 4 channels).
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) Color.red(p);
            rgba[i * 4 + 1] = (byte) Color.green(p);
            rgba[i * 4 + 2] = (byte) Color.blue(p);
            rgba[i * 4 + 3] = (byte) Color.alpha(p);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        // No size check: the mat's own width and height are written, where OpenCV's matToBitmap
        // throws unless they match the bitmap's.
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            if (channels == 1) {
                int v = data[o] & 0xff;
                pixels[i] = Color.rgb(v, v, v);
            } else {
                int alpha = channels == 4 ? data[o + 3] & 0xff : 0xff;
                pixels[i] = Color.argb(alpha, data[o] & 0xff, data[o + 1] & 0xff, data[o + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
