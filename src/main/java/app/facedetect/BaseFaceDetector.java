/*
 * Keeps the state a face-detection session shares across threads: a randomly ordered list of face
 * actions with an index into it, a stop flag, a retry count, and LiveData for messages, the
 * collected count, the picture path and results. prepare resets this state, currentAction reads
 * it, and subclasses supply restart, stop, release and clearPictures.
 */
package app.facedetect;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.RectF;

import com.elnoren.facedetection.opencv.FaceDetectAction;
import com.elnoren.facedetection.widget.CameraView;

import face.opencv.DetectConfig;
import face.opencv.FaceDetectController;
import face.opencv.FaceDetectResult;
import face.opencv.LivenessJudge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.opencv.android.OpenCVLoader;

public abstract class BaseFaceDetector {
    public MutableLiveData<String> message = new MutableLiveData<>();
    public MutableLiveData<Integer> collectCount = new MutableLiveData<>();
    public MutableLiveData<String> pathLiveData = new MutableLiveData<>();
    public MutableLiveData<FaceDetectResult> resultLiveData = new MutableLiveData<>();
    public Context context;
    public DetectConfig config;
    public CameraView cameraView;
    /**
     * Volatile because the camera callback thread and the detect thread both read it, and either
     * can see a change made by the other.
     */
    public volatile boolean stopped;
    public FaceDetectController detector;
    public RectF previewRect;
    public List<FaceDetectAction> actions = new ArrayList<>();
    /**
     * Index into actions of the action being checked; once it reaches actions.size(),
     * currentAction returns null.
     */
    public AtomicInteger actionIndex = new AtomicInteger(0);
    public LivenessJudge checker;
    public volatile int retryCount;

    public BaseFaceDetector(Context context, DetectConfig config) {
        this.context = context;
        this.config = config;
        checker = new LivenessJudge();
        detector = new FaceDetectController(this.context, config);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public abstract void restart();

    public abstract void stop();

    public abstract void release();

    /**
     * Synchronized on the same monitor as the subclass's synchronized index advance, so the read
     * and the lookup see one consistent index.
     */
    public synchronized FaceDetectAction currentAction() {
        int index = actionIndex.get();
        if (index < actions.size()) {
            return actions.get(index);
        }
        return null;
    }

    public LiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public LiveData<FaceDetectResult> getResultLiveData() {
        return resultLiveData;
    }

    public LiveData<Integer> getCountLiveData() {
        return collectCount;
    }

    public LiveData<String> getMessageLiveData() {
        return message;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Falls back to a single Eye action when config has none. Arrays.asList is backed by the
     * config array, so the shuffle also reorders that array. Each call then restarts at index 0
     * and posts a count of 0.
     */
    public void prepare() {
        if (config.getActions() == null) {
            config.setActions(new FaceDetectAction[]{FaceDetectAction.Eye});
        }
        retryCount = 0;
        actions = Arrays.asList(config.getActions());
        Collections.shuffle(actions);
        actionIndex.set(0);
        collectCount.postValue(0);
    }

    /**
     * The detector is initialised only when OpenCVLoader.initDebug reports that the native library
     * loaded; otherwise nothing happens and no error is raised.
     */
    public void initOpenCv() {
        if (OpenCVLoader.initDebug()) {
            detector.startInit();
        }
    }

    public abstract void clearPictures();

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPreview(CameraView cameraView, RectF previewRect) {
        this.cameraView = cameraView;
        this.previewRect = previewRect;
    }
}
