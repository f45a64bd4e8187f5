// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which the desktop OpenCV jar
// (org.bytedeco:opencv) lacks: it loads bytedeco's OpenCV natives for the host instead.
package org.opencv.android;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {

    /**
     * True once OpenCV's natives are loaded, false when they can't be.
     */
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
