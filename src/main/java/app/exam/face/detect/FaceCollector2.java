/*
 * Front frames go to a lazily made FaceDetectWorker, whose results return through onFacesFound on
 * the main looper. Rear frames are wrapped as an OpenCV matrix and saved asynchronously. Both
 * paths meet in upload, which reports to the shared ExamFaceCollector. The busy flag is set only
 * during a rear save and during an upload, so front frames can still reach the detector while
 * another one is being detected. failCount and retryCount carry over from frame to frame until
 * reset.
 */
package app.exam.face.detect;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.mobile.exam.bean.FaceCollectResult;
import com.elnoren.mobile.exam.collect.ExamFaceCollector;

import app.exam.face.camera.CameraFrame;
import app.mobile.common.util.BitmapUtils;
import d.g.q.c.AppContext;
import face.android.FaceDetectWorker;
import face.android.FacesListener;
import face.android.PreviewInfo;
import face.callback.UploadListener;

import java.io.File;
import java.util.Arrays;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * The exam's capture engine. Front-camera frames (collectFrame) go through the platform face
 * detector: a frame with exactly one face is saved (turned and mirrored as the screen shows it),
 * uploaded and announced as collected; any other frame counts as a fail and is announced as an
 * update. Rear-camera frames (processFrame) are saved as they are (their luma plane), uploaded and
 * announced as an update; a failed save or upload counts as a retry. One frame is handled at a time.
 */
public class FaceCollector2 implements FacesListener {
    private FaceDetectWorker worker;
    /**
     * Volatile because it is read on the caller's thread and cleared in the save and upload
     * callbacks.
     */
    private volatile boolean busy;
    /**
     * Front frames that did not give exactly one face, or whose save failed.
     */
    private int failCount;
    /**
     * Rear frames whose save or upload failed.
     */
    private int retryCount;

    public void collectFrame(CameraFrame frame) {
        if (busy || frame.data == null || frame.size == null) {
            return;
        }
        if (worker == null) {
            // Detection results are delivered through this main-looper handler.
            worker = new FaceDetectWorker(this, new Handler(Looper.getMainLooper()));
        }
        Rect rect = new Rect(0, 0, frame.size.width, frame.size.height);
        PreviewInfo info = new PreviewInfo();
        info.setFormat(ImageFormat.NV21);
        info.setPreviewRect(rect);
        info.setCropRect(rect);
        Matrix transform = new Matrix();
        // Rotates first and then flips horizontally, so the saved face matches the mirrored front
        // preview.
        transform.postRotate(frame.rotation);
        transform.postScale(-1, 1);
        info.setTransform(transform);
        worker.detect(frame.data, info);
    }

    @Override
    public void onFacesFound(Bitmap bitmap, Rect cropRect, int count, FaceDetector.Face[] faces) {
        FaceCollectResult result = new FaceCollectResult();
        result.setFront(true);
        result.setFaceCount(count);
        File file = new File(folder(), System.currentTimeMillis() + ".jpg");
        // Short-circuits: with zero or several faces nothing is written, and the frame counts as a
        // fail.
        boolean saved = count == 1 && BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 70);
        // Recycled whether or not it was saved, so it must not be used after this.
        bitmap.recycle();
        if (saved) {
            upload(file, result);
        } else {
            failCount++;
            result.setFailCount(failCount);
            ExamFaceCollector.getInstance().notifyUpdated(result);
        }
    }

    public void processFrame(CameraFrame frame) {
        // Nothing runs when OpenCV cannot be loaded.
        if (busy || frame.data == null || frame.size == null || !OpenCVLoader.initDebug()) {
            return;
        }
        // Set before the asynchronous save, so frames that arrive meanwhile are dropped.
        busy = true;
        int width = frame.size.width;
        int height = frame.size.height;
        Mat luma = new Mat(height, width, CvType.CV_8UC1);
        // In NV21 the first width*height bytes are the luma plane; a 640x480 frame copies 307200
        // bytes into a grey image.
        luma.put(0, 0, Arrays.copyOf(frame.data, width * height));
        final FaceCollectResult result = new FaceCollectResult();
        ImageSaver.saveMatAsync(luma, folder().getAbsolutePath(), System.currentTimeMillis() + ".jpg", false)
                .observeForever(new Observer<File>() {
                    @Override
                    public void onChanged(@Nullable File file) {
                        if (file != null) {
                            upload(file, result);
                        } else {
                            // A failed save releases the flag and counts a retry, and no listener
                            // is told.
                            busy = false;
                            retryCount++;
                        }
                    }
                });
    }

    private void upload(File file, final FaceCollectResult result) {
        // Held across the upload; only the result callback clears it.
        busy = true;
        result.setPath(file.getAbsolutePath());
        CollectFile collectFile = new CollectFile();
        collectFile.setPath(file.getAbsolutePath());
        ExamFaceCollector.getInstance().getUploader().onCollectFile(collectFile, new UploadListener() {
            @Override
            public void onUploadResult(UploadResult uploadResult) {
                busy = false;
                ExamFaceCollector collector = ExamFaceCollector.getInstance();
                // Status 1 is a successful upload, and its object id goes into the result.
                if (uploadResult != null && uploadResult.getStatus() == 1) {
                    result.setStatus(1);
                    result.setObjectId(uploadResult.getObjectIdStr());
                } else if (!result.isFront()) {
                    retryCount++;
                }
                result.setFailCount(failCount);
                result.setRetryCount(retryCount);
                // Stored before notifying, so listeners see this result as the last one.
                collector.setLastResult(result);
                if (result.isFront()) {
                    collector.notifyCollected(result);
                } else {
                    collector.notifyUpdated(result);
                }
            }
        });
    }

    /**
     * Files go under the app's external cache in exam_face, named by the current time in
     * milliseconds.
     */
    private File folder() {
        return new File(AppContext.getInstance().getContext().getExternalCacheDir(), "exam_face");
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    /**
     * Drops the counts and the detector thread and tells the listeners.
     */
    public void reset() {
        busy = false;
        failCount = 0;
        retryCount = 0;
        if (worker != null) {
            // Stops the detector's thread; the next collectFrame makes a new worker.
            worker.thread.quit();
            worker = null;
        }
        ExamFaceCollector.getInstance().notifyReset();
    }
}
