/*
 * Checks face actions on preview frames while the same session records video. start resets the
 * checker and starts the CameraRecorder, and only if recording began does it launch detectLoop,
 * which converts a frame to gray about every 150 ms. detectLoop passes the detector's result to
 * handleDetection and resultLiveData. When the checker reports an action ready, onActionFinished
 * counts it. Once the count reaches the configured number, a background thread stops recording,
 * trims the video and publishes the path through pathLiveData.
 */
package face.detect.camera;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.elnoren.facedetection.widget.CameraView;

import app.common.util.StringUtil;
import face.opencv.DetectConfig;
import face.opencv.FaceDetectResult;
import face.opencv.TaskExecutor;
import app.facedetect.BaseFaceDetector;
import face.lib.detection.opencv.result.FaceResultFactory;
import face.message.FaceMessages;
import app.lib.face.util.VideoTrimmer;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * 录制视频的同时检测人脸动作，动作次数达到要求后停止录制并截取视频最后 3 秒
 */
public class FaceDetectController extends BaseFaceDetector {
    private static final String EMPTY = "";

    private CameraRecorder recorder;

    private boolean recording;

    public FaceDetectController(Context context, DetectConfig config) {
        super(context, config);
    }

    @Override
    public void setPreview(CameraView view, RectF previewRect) {
        super.setPreview(view, previewRect);
        cameraView.setCameraListener(cameraListener);
        recorder = new CameraRecorder(cameraView);
    }

    @Override
    public void clearPictures() {
    }

    private void handleDetection(FaceDetectResult detectResult) {
        // A bad position resets the checker, so progress on the current action starts over. For
        // example, CODE_NO_FACE posts the no-face text, while codes that getMessage maps to an
        // empty string post nothing.
        int checkResult = checker.checkPosition(detectResult, previewRect);

        if (checkResult == FaceMessages.CODE_OK) {
            message.postValue(detectResult.getAction().getDesc());

            if (checker.checkAction(detectResult) == FaceMessages.CODE_READY) {
                onActionFinished();
            }
        } else {
            checker.reset();

            String errorMsg = FaceMessages.getMessage(checkResult);
            if (StringUtil.isNotEmpty(errorMsg)) {
                message.postValue(errorMsg);
            }
        }
    }

    /**
     * Synchronized so that the increment and the read of actionIndex stay paired. The checker is
     * reset even when the stopped flag makes this return early.
     */
    private synchronized void onActionFinished() {
        checker.reset();
        if (stopped)
            return;

        actionIndex.getAndIncrement();
        // index is the count after this increment: with an action count of 3, the third finished
        // action gives 3 and requests the video.
        int index = actionIndex.get();
        collectCount.postValue(index);

        if (index >= config.getActionCount()) {
            LiveData<String> pathLiveData = requestVideoPath();

            pathLiveData.observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String path) {
                    FaceDetectController.this.pathLiveData.postValue(path);
                }
            });
        }
    }

    /**
     * Stopping and trimming run on a new thread, and the returned LiveData receives the path only
     * after both finish. stop comes first so the recorder has finished writing before trimming
     * reads the file.
     */
    private LiveData<String> requestVideoPath() {
        MutableLiveData<String> result = new MutableLiveData<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
                String videoPath = trimVideo();

                result.postValue(videoPath);
            }
        }).start();

        return result;
    }

    /**
     * Returns early if already recording. The flag is set only after detection is submitted, so a
     * failed recorder start leaves it false and a later restart can try again.
     */
    private synchronized void start() {
        if (recording) {
            return;
        }
        prepare();
        checker.reset();
        // Without a recording no detection runs, else the finished actions would hand on a
        // video that was never written.
        if (!recorder.start()) {
            return;
        }
        taskExecutor.execute(detectLoop);
        recording = true;
    }

    @Override
    public synchronized void stop() {
        // Does nothing unless start got as far as launching detection.
        if (recording) {
            taskExecutor.shutdownExecutor();
            recorder.stop();
            recording = false;
        }
    }

    /**
     * Runs stop on a new thread and posts true once it returns, whether or not a recording was
     * active.
     */
    public LiveData<Boolean> stopRecordingAsync() {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
                result.postValue(true);
            }
        }).start();

        return result;
    }

    /** 视频超过 3 秒时截取最后 3 秒，失败或不足 3 秒时返回原视频 */
    private String trimVideo() {
        String videoPath = recorder.getOutputPath();
        File originFile = new File(videoPath);
        File result = new File(originFile.getParentFile(), System.currentTimeMillis() + EMPTY);
        long duration = VideoTrimmer.getDuration(originFile.getAbsolutePath());

        // For example, a 10000 ms video is cut to 7000–10000 ms. The trimmed file sits beside the
        // original and is named by the current millisecond.
        if (duration > 3000) {
            try {
                VideoTrimmer.trim(originFile.getAbsolutePath(), result.getAbsolutePath(), duration - 3000, duration);
                return result.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originFile.getAbsolutePath();
    }

    @Override
    public void release() {
        if (detector != null) {
            detector.reset();
        }
        if (taskExecutor != null) {
            taskExecutor.shutdown();
        }
    }

    @Override
    public void restart() {
        // The start runs on a new thread. start checks recording again under its lock, so two
        // quick restarts still launch at most one session.
        if (!recording) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }).start();
        }
    }

    private CameraView.CameraListener cameraListener = new CameraView.CameraListener() {
        @Override
        public void onPause(CameraView view) {
            stop();
        }

        @Override
        public void onStart(CameraView view) {
            // Restarts only when the view has an open camera and the inherited stopped flag is not
            // set.
            if (!stopped && view.isCameraOpened()) {
                restart();
            }
        }

        @Override
        public void onResume(CameraView view) {
            if (!stopped && view.isCameraOpened()) {
                restart();
            }
        }
    };

    /** 每隔 150ms 取一帧灰度图进行检测，没有当前动作时结束 */
    private Runnable detectLoop = new Runnable() {
        @Override
        public void run() {
            long lastDetectTime = 0;

            // Iterations are skipped until the detector reports ready and 150 ms have passed since
            // the last frame was taken; a frame taken at 1000 ms allows the next one at 1150 ms.
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                if (!detector.isReady()) {
                    continue;
                }

                if (System.currentTimeMillis() - lastDetectTime < 150)
                    continue;

                lastDetectTime = System.currentTimeMillis();
                try {
                    Bitmap bitmap = cameraView.getTextureView().getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // bitmapToMat reallocates the Mat as four-channel, so the CV_8UC1 type
                        // given here is replaced, and cvtColor then reduces it to one gray
                        // channel. The bitmap is recycled once it has been copied.
                        Mat grayMat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC1);
                        Utils.bitmapToMat(bitmap, grayMat);
                        bitmap.recycle();
                        Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_BGR2GRAY);

                        // A null current action ends this loop, and with it the detection task.
                        if (currentAction() == null) return;

                        // The detect rectangle is rebuilt from previewRect for every frame at
                        // scale 1.0, the same scale that is passed to detect.
                        detector.setDetectRect(FaceResultFactory.toDetectRect(previewRect, 1.0F));
                        FaceDetectResult detectResult = detector.detect(currentAction(), grayMat, 1.0F);
                        handleDetection(detectResult);
                        resultLiveData.postValue(detectResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private TaskExecutor taskExecutor = new TaskExecutor();
}
