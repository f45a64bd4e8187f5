/*
 * Runs face-action liveness checks on camera preview frames and takes a photo once enough actions
 * pass. Preview callbacks keep at most one frame every 100 ms and post it as a DetectTask to a
 * background HandlerThread. The task builds a rotated, mirrored luminance Mat, detects the current
 * action and passes the result to handleResult, which advances the action index. When the count
 * reaches config.getActionCount, the picture is taken on the main thread, then mirrored and saved
 * on a new thread, and its path is posted. The volatile detecting and stopped flags coordinate the
 * threads.
 */
package app.facedetect.camera;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;

import app.facedetect.BaseFaceDetector;

import com.elnoren.facedetection.R;
import com.elnoren.facedetection.widget.CameraView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import app.mobile.common.util.BitmapUtils;
import app.client.common.util.NetworkUtils2;

import face.message.FaceMessages;
import face.opencv.DetectConfig;
import face.opencv.FaceDetectResult;
import face.lib.detection.opencv.result.FaceResultFactory;

import java.io.File;

import org.opencv.core.Core;
import org.opencv.core.Mat;

public class CameraFaceDetector extends BaseFaceDetector {
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public CameraView.CameraListener cameraListener = new CameraView.CameraListener() {
        // Read from the camera on the first handled frame and reused for every later frame, so the
        // preview size and format are fixed from then on.
        public Camera.Parameters parameters;
        public long lastTime;

        @Override
        public void onCameraOpened(CameraView view) {
            if (!stopped) {
                restart();
            }
        }

        @Override
        public void onCameraClosed(CameraView view) {
            stop();
        }

        @Override
        public void onPictureTaken(CameraView view, byte[] data) {
            // Forwards the saved file path, or an empty string if saving failed, to pathLiveData.
            savePicture(data).observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String path) {
                    pathLiveData.postValue(path);
                }
            });
        }

        @Override
        public void onPreviewFrame(CameraView view, byte[] data) {
            try {
                // && binds tighter than ||. A frame is skipped if it comes within 100 ms of the
                // last one, while a detection is in progress, or while stopped is set. A lastTime
                // of 0 means no frame was taken yet, so the first frame is never throttled.
                if (lastTime != 0 && (System.currentTimeMillis() - lastTime < 100) || detecting || stopped) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                Camera camera = view.getCamera();
                if (camera == null) {
                    return;
                }
                if (parameters == null) {
                    parameters = camera.getParameters();
                }
                Camera.Size size = parameters.getPreviewSize();
                int previewWidth = view.getMeasuredWidth();
                int previewHeight = view.getMeasuredHeight();
                PreviewFrame frame = new PreviewFrame();
                frame.setData(data);
                frame.setWidth(size.width);
                frame.setHeight(size.height);
                frame.setFormat(parameters.getPreviewFormat());
                // Fits the sensor frame, whose width runs along the view's height, into the view.
                // For example, a 1280x720 preview in a 1080x1920 view gives min(1920/1280,
                // 1080/720) = 1.5.
                float scale = Math.min(previewHeight * 1.0f / size.width, previewWidth * 1.0f / size.height);
                frame.setScale(scale);
                // Drop any queued task so only the newest frame waits. Each frame gets a task of
                // its own, so a task already running keeps and releases its own frame.
                detectHandler.removeCallbacksAndMessages(null);
                detectTask = new DetectTask();
                detectTask.setFrame(frame);
                detectHandler.post(detectTask);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    public File pictureDir;
    public HandlerThread detectThread = new HandlerThread("FaceDetectThread");
    public DetectTask detectTask;
    /**
     * Bound to detectThread's looper, so DetectTasks run one at a time, in posting order, on that
     * thread.
     */
    public Handler detectHandler;
    /**
     * True while a DetectTask is detecting; frames that arrive meanwhile are dropped in
     * onPreviewFrame.
     */
    public volatile boolean detecting;

    public CameraFaceDetector(Context context, DetectConfig config) {
        super(context, config);
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper());
        detectTask = new DetectTask();
        pictureDir = new File(context.getExternalCacheDir(), "face_detect_picture");
    }

    /**
     * Runs on the detect thread after an action passes. With an action count of 2, the first call
     * moves the index to 1 and posts 1; the second moves it to 2, posts 2 and triggers the
     * picture. The checker is reset even when stopped, but a stopped session does not advance.
     */
    private synchronized void onFaceCollected() {
        checker.reset();
        if (stopped) {
            return;
        }
        actionIndex.getAndIncrement();
        int index = actionIndex.get();
        collectCount.postValue(index);
        if (index >= config.getActionCount()) {
            message.postValue(context.getString(R.string.face_collecting));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraView != null) {
                        cameraView.takePicture();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // HandlerThread.quit discards messages still queued, so pending frames are never
        // processed; the saved pictures are deleted afterwards.
        if (detectThread != null) {
            detectThread.quit();
        }
        clearPictures();
    }

    @Override
    public synchronized void restart() {
        if (detecting) {
            stop();
        }
        checker.reset();
        prepare();
    }

    @Override
    public synchronized void stop() {
        // Removes only queued tasks. A task that is already running still finishes its detection,
        // and detecting is cleared here without waiting for it.
        detectHandler.removeCallbacksAndMessages(null);
        detecting = false;
    }

    @Override
    public void setPreview(CameraView cameraView, RectF previewRect) {
        super.setPreview(cameraView, previewRect);
        this.cameraView.setCameraListener(cameraListener);
    }

    public class DetectTask implements Runnable {
        /**
         * Holds the cropped luminance submatrix. It and the frame are released in the finally
         * block whether or not detection ran.
         */
        public PreviewFrame frame;
        public Mat mat;

        public void setFrame(PreviewFrame frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            try {
                if (detector.isReady() && !detecting && !stopped) {
                    detecting = true;
                    // Builds the full YUV Mat inside the frame; cropMat then takes its top height
                    // rows, which form the luminance plane.
                    frame.getYuvMat();
                    mat = frame.cropMat();
                    // 逆时针旋转90度并水平翻转
                    Core.rotate(mat, mat, Core.ROTATE_90_COUNTERCLOCKWISE);
                    Core.flip(mat, mat, 1);
                    float scale = frame.getScale();
                    detector.setDetectRect(FaceResultFactory.create(previewRect, 1.0f));
                    FaceDetectResult result = detector.detect(currentAction(), mat, scale);
                    handleResult(result, frame);
                    resultLiveData.postValue(result);
                } else {
                    // 未进行检测时不重置检测状态
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mat != null) {
                    mat.release();
                    mat = null;
                }
                if (frame != null) {
                    frame.release();
                }
            }
            // Reached after a normal detection or a caught exception, but not after the early
            // return. A task that skipped because another detection was running therefore never
            // clears that detection's flag.
            detecting = false;
        }
    }

    /**
     * Decoding and writing run on a new thread for each picture. The returned LiveData receives
     * the file's absolute path on success and an empty string otherwise.
     */
    private LiveData<String> savePicture(final byte[] data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null, newBitmap = null;
                try {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                    int width = bitmap.getWidth(), height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // Mirrors the image horizontally and turns landscape images by 90 degrees, so
                    // a 1920x1080 picture is saved as 1080x1920.
                    matrix.postScale(-1, 1);
                    if (width > height) {
                        matrix.postRotate(90);
                    }
                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = null;
                    if (!pictureDir.exists()) {
                        pictureDir.mkdirs();
                    }
                    // Named by the current time in milliseconds and saved as a JPEG at quality 70.
                    File picture = new File(pictureDir, System.currentTimeMillis() + ".jpg");
                    boolean save = BitmapUtils.saveBitmap(newBitmap, picture, Bitmap.CompressFormat.JPEG, 70);
                    newBitmap.recycle();
                    newBitmap = null;
                    if (save) {
                        liveData.postValue(picture.getAbsolutePath());
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    if (newBitmap != null) {
                        newBitmap.recycle();
                        newBitmap = null;
                    }
                }
                // Reached when saveBitmap returns false or anything throws, for example when
                // decoding yields a null bitmap.
                liveData.postValue("");
            }
        }).start();
        return liveData;
    }

    /**
     * Any position failure resets the checker, so progress on the current action starts over. The
     * message for the flag is posted only when isNotEmpty accepts it.
     */
    private void handleResult(FaceDetectResult result, PreviewFrame frame) {
        // 检查人脸位置
        int flag = checker.checkPosition(result, previewRect);
        if (flag == FaceMessages.CODE_OK) {
            message.postValue(result.getAction().getDesc());
            // 脸部位置检查通过, 再进行人脸动作检查
            int action = checker.checkAction(result);
            // 该动作检查结束, 判断是否需要拍照，如果不需要拍照则开启下一个动作
            if (action == FaceMessages.CODE_READY) {
                onFaceCollected();
            }
        } else {
            checker.reset();
            String msg = FaceMessages.getMessage(flag);
            if (NetworkUtils2.isNotEmpty(msg)) {
                message.postValue(msg);
            }
        }
    }

    @Override
    public void clearPictures() {
        // Deletes only plain files directly inside the folder; subfolders stay, and a null listing
        // is skipped.
        if (pictureDir.exists()) {
            File[] files = pictureDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
