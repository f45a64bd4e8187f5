/*
 * A mutable holder passed from the camera code to FaceCollector2, which drops frames that lack
 * data or size.
 */
package app.exam.face.camera;

import android.hardware.Camera;

/**
 * One NV21 preview frame of the exam camera: ready marks a front-camera frame.
 */
public class CameraFrame {
    public boolean ready;
    public byte[] data;
    public Camera.Size size;
    public int rotation;
}
