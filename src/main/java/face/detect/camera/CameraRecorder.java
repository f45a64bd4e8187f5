/*
 * Records the CameraView's camera to an MP4 file while the preview keeps running. start builds a
 * MediaRecorder, sets its size, frame rate, bit rate, orientation and a timestamp-named output
 * file in the external cache, then prepares and starts it. stop halts the recorder, releases it
 * and relocks the camera. Both methods are synchronized and share the recording flag, and
 * getOutputPath returns the file of the latest prepared recording.
 */
package face.detect.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.elnoren.facedetection.widget.CameraView;

import app.lib.face.camera.FaceRectCalculator;
import app.lib.face.util.DeviceUtils;

import java.io.File;
import java.util.List;

public class CameraRecorder {

    /** 媒体录制 */
    private MediaRecorder mediaRecorder;

    /** 相机视图 */
    private CameraView cameraView;

    /** 录制状态 true:录制中 */
    private boolean recording;

    private String outputPath = "";

    public CameraRecorder(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    private int getRecorderOrientation() {
        int degree = cameraView.getCameraDisplayOrientation();
        // The display degree is swapped for the recorder: 90 becomes 270 and 270 becomes 90, while
        // 0, 180 and any other value pass through unchanged.
        if (degree == 90) {
            degree = 270;
        } else if (degree == 270) {
            degree = 90;
        }
        return degree;
    }

    /**
     * 准备媒体录制
     */
    private void prepareRecorder() {
        Camera camera = cameraView.getCamera();
        Camera.Size optimalPreviewSize = FaceRectCalculator.calculate(
                camera.getParameters().getSupportedVideoSizes(),
                camera.getParameters().getSupportedPreviewSizes(), cameraView.getMeasuredHeight(),
                cameraView.getMeasuredWidth());
        int frameRate = pickFrameRate(camera.getParameters().getSupportedPreviewFpsRange());

        // Falls back to 1280x720 when the calculator returns no size.
        int width = optimalPreviewSize == null ? 1280 : optimalPreviewSize.width;
        int height = optimalPreviewSize == null ? 720 : optimalPreviewSize.height;
        // The camera has to be unlocked before MediaRecorder.setCamera so the recorder can use it;
        // releaseRecorder locks it again.
        camera.unlock();

        mediaRecorder = new MediaRecorder();

        mediaRecorder.setCamera(camera);

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setVideoSize(width, height);

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoFrameRate(frameRate);

        if (DeviceUtils.isLowEndDevice()) {
            mediaRecorder.setVideoEncodingBitRate(400000);
        } else {
            // The bit rate scales with pixel count. At 1280x720: 921600 * 1.5 / 518400 = 2.667,
            // times 1048576 gives about 2796202 bits per second.
            mediaRecorder.setVideoEncodingBitRate((int) (height * 1.5f * width /
                    518400.0f * 1024 * 1024));
        }

        mediaRecorder.setPreviewDisplay(new Surface(cameraView.getTextureView()
                .getSurfaceTexture()));

        int degree = getRecorderOrientation();
        mediaRecorder.setOrientationHint(degree);

        File appFolder = new File(cameraView.getContext().getApplicationContext()
                .getExternalCacheDir(), "face_detect");
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File outputFile = new File(appFolder, System.currentTimeMillis() + "");
        outputPath = outputFile.getAbsolutePath();
        mediaRecorder.setOutputFile(outputPath);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // reset and release free the native recorder. The camera is relocked only if the
                // view still holds one, and any failure here is only logged.
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                if (cameraView.getCamera() != null)
                    cameraView.getCamera().lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Returns whether recording started; after a failure the recorder is released again.
     */
    public synchronized boolean start() {
        try {
            prepareRecorder();
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            // recording is still false at this point, so stop skips MediaRecorder.stop and only
            // releases the partly built recorder.
            stop();
        }
        return recording;
    }

    public synchronized void stop() {
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop is called only after a successful start. If it throws, the
                // release and the flag reset still run in finally.
                if (recording) {
                    mediaRecorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseRecorder();
                recording = false;
            }
        }
    }

    /*
     * 获取相机帧率
     * */
    private int pickFrameRate(List<int[]> frameRates) {
        // Ranges are camera fps values times 1000. This returns the minimum of the first range, in
        // list order, whose minimum is above 20000; for example [24000, 30000] gives 24. It
        // returns 30 when no range qualifies or the list is null or empty.
        int frameRate = 30;//帧率

        if (frameRates != null && !frameRates.isEmpty()) {
            for (int[] supportFrameRate : frameRates) {
                if (supportFrameRate != null && supportFrameRate.length > 0) {
                    int minimumRate = supportFrameRate[0];
                    if (minimumRate > 20000) {//取第一个最小帧率大于20帧的帧率
                        frameRate = supportFrameRate[0] / 1000;
                        break;
                    }
                }
            }
        }

        return frameRate;
    }
}
