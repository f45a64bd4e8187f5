/*
 * Process-wide collector for exam face checks: it passes camera frames to a face detector, uploads
 * captured photos, fetches the user's reference face image, and reports results to registered
 * screens. It is its own LifecycleOwner, set to RESUMED when built, so LiveData requests it
 * observes deliver at once. release marks it DESTROYED, which ends those observations, and clears
 * the singleton. Front and rear frames reach the detector only while their flag is on. Listeners
 * are stored per lifecycle owner and are removed when that owner is destroyed.
 */
package com.elnoren.mobile.exam.collect;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.dalnetia.bean.DalneTiaFile1;
import com.elnoren.mobile.exam.bean.FaceCollectResult;
import com.elnoren.mobile.exam.bean.FaceData;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import d.g.q.c.AppContext;
import app.core.lib.network.ApiResponse;
import com.android.common.utils.NetworkUtils;
import face.callback.CollectFileListener;
import face.callback.UploadListener;
import core.app.main.cloud.upload.CloudUploader;
import app.exam.face.camera.CameraFrame;
import face.FaceCollectRepository;
import app.exam.face.detect.FaceCollector2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 考试人脸抓取和上传收集
 */
public class ExamFaceCollector implements LifecycleOwner {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object; release
     * sets it back to null so the next getInstance builds a new collector.
     */
    public static volatile ExamFaceCollector instance;

    public static ExamFaceCollector getInstance() {
        if (instance == null) {
            synchronized (ExamFaceCollector.class) {
                if (instance == null) {
                    instance = new ExamFaceCollector();
                }
            }
        }
        return instance;
    }

    public interface FaceCollectListener {
        void onCollected(FaceCollectResult result);
        void onUpdated(FaceCollectResult result);
        void onReset();
    }

    /**
     * ExamFaceCollector的生命周期
     * 这里就是一个简单的实现
     */
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * A concurrent map, because entries can be removed from a lifecycle callback while a notify
     * loop is iterating.
     */
    public Map<LifecycleOwner, FaceCollectListener> listeners = new ConcurrentHashMap<>();

    public CollectFileListener uploader;
    /**
     * Local path of the user's reference face image; it is set by loadFaceData or loadFaceFile and
     * stays null until one of them succeeds.
     */
    public String filePath; // 用于人脸识别的原始图片路径
    public FaceCollector2 detector; // 底层的人脸识别和图片生成
    /**
     * Stored by callers through setLastResult; this class only reads it back and clears it in
     * release.
     */
    public FaceCollectResult lastResult;

    /**
     * Both flags start false, so frames are ignored until setFrontEnabled or setRearEnabled turns
     * them on.
     */
    public boolean frontEnabled;
    public boolean rearEnabled;

    public ExamFaceCollector() {
        // Starting in RESUMED means observers registered with this owner are active as soon as
        // they are added.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        uploader = new FaceFileUploader(this);
        detector = new FaceCollector2();
    }

    /**
     * 提交人脸数据用于检测
     */
    public void pushFrontFrame(byte[] rawData, Camera.Size previewSize, int rotation) {
        if (!frontEnabled || detector == null) return;
        CameraFrame frame = new CameraFrame();
        // Front frames go to collectFrame marked ready, while rear frames go to processFrame
        // marked not ready; the two paths must not be swapped.
        frame.ready = true;
        frame.data = rawData;
        frame.size = previewSize;
        frame.rotation = rotation;
        detector.collectFrame(frame);
    }

    /**
     * 提交图片对比
     */
    public void pushRearFrame(byte[] rawData, Camera.Size previewSize, int rotation) {
        if (!rearEnabled || detector == null) return;

        CameraFrame frame = new CameraFrame();
        frame.ready = false;
        frame.data = rawData;
        frame.size = previewSize;
        frame.rotation = rotation;
        detector.processFrame(frame);
    }

    public void setRearEnabled(boolean enabled) {
        // Only enabling resets the detector's retry count, so turning the flag off keeps the
        // count.
        if (enabled)  detector.resetRetryCount();
        this.rearEnabled = enabled;
    }

    public void setFrontEnabled(boolean enabled) {
        // Enabling the front path resets the fail count, giving each new session fresh attempts.
        if (enabled) detector.resetFailCount();
        this.frontEnabled = enabled;
    }

    public FaceCollectResult getLastResult() {
        return lastResult;
    }

    public void setLastResult(FaceCollectResult result) {
        this.lastResult = result;
    }

    public String getFilePath() {
        return filePath;
    }

    public void addListener(LifecycleOwner owner, FaceCollectListener listener) {
        // The same owner is registered only once; a second call keeps the first listener. Owners
        // that are already destroyed are never added.
        if (owner != null
                && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED
                && !listeners.containsKey(owner)) {
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    // On destroy the entry is removed and the observer detaches itself, so the map
                    // does not keep the dead owner.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        listeners.remove(owner);
                        owner.getLifecycle().removeObserver(this);
                    }
                }
            });
            listeners.put(owner, listener);
        }
    }

    public void removeListener(LifecycleOwner owner) {
        listeners.remove(owner);
    }

    public void notifyUpdated(FaceCollectResult result) {
        try {
            if (listeners != null) {
                for (Map.Entry<LifecycleOwner, FaceCollectListener> entry : listeners.entrySet()) {
                    LifecycleOwner owner = entry.getKey();
                    // Owners that reach DESTROYED before their callback has removed them are
                    // skipped. An exception from one listener ends the loop, so later listeners
                    // miss that update.
                    if (entry.getValue() != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        entry.getValue().onUpdated(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyReset() {
        try {
            if (listeners != null) {
                for (Map.Entry<LifecycleOwner, FaceCollectListener> entry : listeners.entrySet()) {
                    LifecycleOwner owner = entry.getKey();
                    if (entry.getValue() != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        entry.getValue().onReset();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyCollected(FaceCollectResult result) {
        try {
            if (listeners != null) {
                for (Map.Entry<LifecycleOwner, FaceCollectListener> entry : listeners.entrySet()) {
                    LifecycleOwner owner = entry.getKey();
                    if (entry.getValue() != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        entry.getValue().onCollected(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Marking DESTROYED first ends the LiveData observations started in loadFaceData and
        // loadFaceFile before the state is cleared.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        frontEnabled = false;
        rearEnabled  = false;
        if (detector != null) {
            detector.reset();
        }
        filePath = null;
        lastResult = null;
        // After this, getInstance returns a new collector, and callers still holding the old one
        // see it with both flags off.
        instance = null;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public CollectFileListener getUploader() {
        return uploader;
    }

    /**
     * 上传用户拍摄的照片到服务端
     */
    public static class FaceFileUploader implements CollectFileListener {

        public LifecycleOwner owner;

        public FaceFileUploader(LifecycleOwner owner) {
            this.owner = owner;
        }

        @Override
        public void onCollectFile(CollectFile collectFile, UploadListener listener) {
            File file = null;
            // The file is used only if the path is non-empty and points to an existing regular
            // file; otherwise status 0 is reported at once and nothing is uploaded.
            if (collectFile != null && NetworkUtils.isNotEmpty(collectFile.getPath())) {
                file = new File(collectFile.getPath());
            }
            if (file == null || !file.exists() || !file.isFile()) {
                UploadResult result = new UploadResult();
                result.setStatus(0);
                listener.onUploadResult(result);
                return;
            }
            Map<String, String> params = new HashMap<>();
            // Each upload is sent with the fixed type examkeeper.
            params.put("uploadtype", "examkeeper");
            // The upload is observed with the collector as lifecycle owner, so the callback stops
            // once the collector has been released.
            CloudUploader.getInstance().upload(owner, params, file, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object uploadResult) {
                    // Status 1 and the object id are set only when the upload Result has status 1
                    // and carries a DalneTiaFile1. Otherwise the result goes out with its default
                    // status.
                    UploadResult result = new UploadResult();
                    if (uploadResult instanceof Result) {
                        Result res = (Result) uploadResult;
                        if (res.getStatus() == 1) {
                            DalneTiaFile1 dalneTiaFile1 = (DalneTiaFile1) res.getData();
                            if (dalneTiaFile1 != null) {
                                result.setStatus(1);
                                result.setObjectIdStr(dalneTiaFile1.getObjectId());
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onUploadResult(result);
                    }
                }
            });
        }
    }

    public void loadFaceData() {
        // The reference image is looked up by the account's puid and cached under the app's
        // external cache directory.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String cacheDir = AppContext.getInstance().getContext().getExternalCacheDir().getAbsolutePath();
        LiveData<ApiResponse<DataModel<FaceData>>> request = FaceCollectRepository.getInstance().getFaceData(puid);
        request.observe(this, new Observer<ApiResponse<DataModel<FaceData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataModel<FaceData>> dataModelApiResponse) {
                // Failed or empty responses are ignored, and filePath keeps its previous value.
                if (dataModelApiResponse == null || !dataModelApiResponse.isSuccessful()) return;
                DataModel<FaceData> dataModel = dataModelApiResponse.data;
                if (dataModel != null && dataModel.getResult() == 1 && dataModel.getData() != null) {
                    String http = dataModel.getData().getHttp();
                    if (NetworkUtils.isNotEmpty(http)) {
                        String filePath = FaceCollectRepository.getInstance().getCachePath(cacheDir, http);
                        // A cached copy at the derived path is used directly; only when it is
                        // missing is the image downloaded.
                        if (new File(filePath).exists()) {
                            ExamFaceCollector.this.filePath = filePath;
                        } else {
                            loadFaceFile(http, filePath);
                        }
                    }
                }
            }
        });
    }

    private void loadFaceFile(String http, String filePath) {
        LiveData<Result<String>> request = FaceCollectRepository.getInstance().downloadFaceImage(http, filePath);
        request.observe(this, new Observer<Result<String>>() {
            @Override
            public void onChanged(@Nullable Result<String> stringResult) {
                // filePath is set to the path the download returns, and only when the result
                // status is 1.
                if (stringResult != null && stringResult.getStatus() == 1) {
                    ExamFaceCollector.this.filePath = stringResult.getData();
                }
            }
        });
    }
}
