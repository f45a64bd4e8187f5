/*
 * Runs face-capture tasks requested by the page and reports the outcome back as JSON through
 * sendResultToWeb. handle reads funTag: 0 captures and uploads a new face, 1 first fetches the
 * account's stored face and then runs a compare capture, and 2 and 3 run liveness and detection
 * captures. The class is its own LifecycleOwner: it is marked RESUMED on construction and
 * DESTROYED in destory, so LiveData observers tied to it stop and the upload callbacks become
 * no-ops after teardown. FaceCollector drives the capture screen and calls a CollectFileListener
 * for each captured file, which reports an UploadResult through the UploadListener it is given.
 */
package app.web.client;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.bean.FaceInfo;
import com.elnoren.facedetection.opencv.activity.FaceDetectorActivity2;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.dalnetia.bean.DalneTiaFile1;
import com.elnoren.mobile.exam.bean.FaceData;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.base.util.StringUtils;
import face.callback.CollectFileListener;
import face.callback.CollectResultListener;
import face.callback.UploadListener;
import app.core.lib.network.ApiResponse;
import app.client.common.util.NetworkUtils2;
import app.core.mobile.cloud.upload.CloudDiskUploader;
import face.FaceCollectRepository;
import app.core.mobile.web.JsProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@JsProtocol(name = "CLIENT_FACE_RECOGNITION_BLINK")
public class FaceRecognitionBlinkClient extends JsProtocalExecutor implements LifecycleOwner {

    /**
     * The only lifecycle this executor has. Both file callbacks read its state and do nothing once
     * it is DESTROYED.
     */
    public LifecycleRegistry lifecycleRegistry;

    public FaceRecognitionBlinkClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.webClient = webClient;
        lifecycleRegistry = new LifecycleRegistry(this);
        // Marking it RESUMED at once makes LiveData observers registered against this owner active
        // immediately, since no screen lifecycle drives it.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    public void handle(String jsonData) {

        /**
         * 根据条件启动对应的看一看类型
         * {"funTag":0}
         * 0:采集新人脸并上传
         * 1:人脸比对
         * 2:活体检测
         * 3:采集人脸（人脸检测）
         */
        if (StringUtils.isBlank(jsonData)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(jsonData);
            // A missing or non-integer funTag gives -1, which matches no branch, so the request is
            // ignored. Invalid JSON is only logged.
            int funTag = dataJson.optInt("funTag", -1);
            if (funTag == 0) {
                collectNewFace();
            } else if (funTag == 1) {
                // 检查是否有旧库
                checkExistingFace();
            } else if (funTag == 2) {
                startFaceTask(2);
            } else if (funTag == 3) {
                startFaceTask(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        // Marked DESTROYED before the parent teardown, so LiveData drops observers bound to this
        // owner and later onCollectFile calls return without uploading.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        super.destory();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private void startFaceTask(int type) {
        FaceInfo faceInfo = new FaceInfo();
        // Modes 2 and 3 use a newly built FaceInfo rather than one filled from the server's stored
        // face data.
        runFaceCollect(type, faceInfo);
    }

    /**
     * The collect type is the mode itself. Upload is switched on only when faceInfo carries
     * openUpload 1, which in this class only checkExistingFace sets, after finding a valid stored
     * face id.
     */
    private void runFaceCollect(int type, FaceInfo faceInfo) {
        CollectConfig config = new CollectConfig();
        config.setCollectType(type);
        config.setOpenUpload(faceInfo != null && faceInfo.getOpenUpload() == 1 ? 1 : 0);

        // Capture runs against the executor's fragment. The anonymous listener turns the final
        // CollectResult into the page's reply, and UploadCallback handles each captured file for
        // the same mode and faceInfo.
        FaceCollector.getInstance().startCollect(getFragment().getContext(), getFragment(), FaceDetectorActivity2.class, config,
                new CollectResultListener() {
                    @Override
                    public void onCollectResult(CollectResult collectResult) {
                        // All four values are filled only when an upload result exists; without
                        // one, the ids stay empty and both statuses, including liveness, are
                        // reported as 0.
                        UploadResult uploadResult = collectResult.getUploadResult();
                        String collectedFaceId = "";
                        String currentFaceId = "";
                        int collectStatus = 0;
                        int liveTestStatus = 0;
                        try {
                            if (uploadResult != null) {
                                // 旧库的人脸id
                                if (uploadResult.getFaceInfo() != null) {
                                    collectedFaceId = uploadResult.getFaceInfo().getCollectedObjectStr();
                                }
                                currentFaceId = uploadResult.getObjectIdStr();
                                // Statuses are normalised to 1 or 0, so any other value, such as 2
                                // or -1, is sent as 0.
                                collectStatus = uploadResult.getStatus() == 1 ? 1 : 0;
                                liveTestStatus = collectResult.getLiveDetectionStatus() == 1 ? 1 : 0;
                            }
                            // Keys depend on the mode: compare (1) sends both face ids and both
                            // statuses, liveness (2) only LiveDetectionStatus, and detection (3)
                            // the current id with both statuses. Any other type sends an empty
                            // object.
                            JSONObject resultData = new JSONObject();
                            if (type == 1) {
                                resultData.put("collectedFaceId", collectedFaceId);
                                resultData.put("currentFaceId", currentFaceId);
                                resultData.put("collectStatus", collectStatus);
                                resultData.put("LiveDetectionStatus", liveTestStatus);
                            } else if (type == 2) {
                                resultData.put("LiveDetectionStatus", liveTestStatus);
                            } else if (type == 3) {
                                resultData.put("currentFaceId", currentFaceId);
                                resultData.put("collectStatus", collectStatus);
                                resultData.put("LiveDetectionStatus", liveTestStatus);
                            }
                            sendResultToWeb(resultData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new UploadCallback(this, type, faceInfo));
    }

    private void collectNewFace() {
        // Uses the overload without a CollectConfig and uploads through CollectCallback. The page
        // hears back only when the upload status is 1, receiving the new objectIdStr; any other
        // outcome sends nothing.
        FaceCollector.getInstance().startCollect(getFragment().getContext(), getFragment(), FaceDetectorActivity2.class,
                new CollectResultListener() {
                    @Override
                    public void onCollectResult(CollectResult collectResult) {
                        UploadResult uploadResult = collectResult.getUploadResult();
                        if (uploadResult != null && uploadResult.getStatus() == 1) {
                            try {
                                JSONObject resultData = new JSONObject();
                                // 采集新库并上传成功
                                resultData.put("objectIdStr", uploadResult.getObjectIdStr());
                                sendResultToWeb(resultData.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new CollectCallback(this));
    }


    private void checkExistingFace() {
        // The stored face is looked up by the signed-in account's puid, so an account must be
        // present.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        FaceCollectRepository.getInstance().getFaceData(puid).observe(this::getLifecycle, new Observer<ApiResponse<DataModel<FaceData>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataModel<FaceData>> response) {
                // Loading emissions are skipped. Every other emission starts a compare capture, so
                // each later emission would start another.
                if (response.isLoading()) {
                    return;
                }

                // The mode is always 1 here. A failed request or a result other than 1 still runs
                // the compare capture, but with a FaceInfo that has no stored id and no openUpload
                // flag.
                int mode = 1;
                FaceInfo faceInfo = new FaceInfo();
                if (response.isSuccess()) {
                    DataModel<FaceData> faceData = response.data;
                    if (faceData != null && faceData.getResult() == 1) {
                        // 获取到的旧库人脸id
                        String collectedObjectStr = faceData.getData().getObjectId();
                        faceInfo.setCollectedObjectStr(collectedObjectStr);
                        // Only a valid stored id turns on openUpload. That flag later makes
                        // UploadCallback send the uploaded file through requestVerify.
                        if (NetworkUtils2.isValid(collectedObjectStr)) {
                            // 上传完成后，进行人脸比对操作
                            faceInfo.setOpenUpload(1);
                        }
                    }
                }
                runFaceCollect(mode, faceInfo);
            }
        });
    }

    /**
     * File handler for runFaceCollect. It keeps the owner, mode and faceInfo so each captured file
     * can be uploaded and, where needed, verified against the stored face.
     */
    public static class UploadCallback implements CollectFileListener {

        public LifecycleOwner owner;
        public int mode;
        public FaceInfo faceInfo;

        public UploadCallback(LifecycleOwner owner, int mode, FaceInfo faceInfo) {
            this.owner = owner;
            this.mode = mode;
            this.faceInfo = faceInfo;
        }

        @Override
        public void onCollectFile(CollectFile file, UploadListener listener) {
            // With no listener, or once the owner is destroyed, the call returns without
            // delivering any upload result.
            if (listener != null && owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                // Liveness mode uploads nothing and reports a synthetic success: status 1 with no
                // object id.
                if (this.mode == 2) {
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.setStatus(1);
                    listener.onUploadResult(uploadResult);
                } else {
                    uploadFile(file, listener);
                }
            }
        }

        private void uploadFile(CollectFile file, UploadListener listener) {
            File localFile = null;
            // The path must be non-empty and name an existing regular file; otherwise status 0 is
            // reported at once.
            if (file != null && NetworkUtils2.isNotEmpty(file.getPath())) {
                localFile = new File(file.getPath());
            }

            if (localFile != null && localFile.exists() && localFile.isFile()) {
                // 上传文件
                Map<String, String> params = new HashMap<>();
                params.put("uploadtype", "examkeeper");
                CloudDiskUploader.getInstance().uploadFile(owner, params, localFile, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object result) {
                        UploadResult uploadResult = new UploadResult();
                        // Success needs a Result with status 1 and non-null data, which is cast to
                        // DalneTiaFile1. Any other outcome leaves a new UploadResult whose status
                        // is never set to 1 here.
                        if (result instanceof Result) {
                            Result dataResult = (Result) result;
                            if (dataResult.getStatus() == 1) {
                                DalneTiaFile1 diskFile = (DalneTiaFile1) dataResult.getData();
                                if (diskFile != null) {
                                    uploadResult.setStatus(1);
                                    uploadResult.setObjectIdStr(diskFile.getObjectId());
                                }
                            }
                        }
                        // faceInfo is attached in every case, so whoever reads this result can get
                        // the stored face id and the later verify status.
                        uploadResult.setFaceInfo(faceInfo);
                        // Verification runs for mode 3 always, and for mode 1 only when openUpload
                        // is 1 and the file's collect state is 1. For example, mode 1 with no
                        // stored face goes straight to the listener.
                        if ((mode == 1 && faceInfo != null && faceInfo.getOpenUpload() == 1 && file.getCollectState() == 1) || mode == 3) {
                            // 需要走人脸比对接口
                            updateFaceInfo(uploadResult, listener);
                        } else {
                            listener.onUploadResult(uploadResult);
                        }
                    }
                });
            } else {
                UploadResult uploadResult = new UploadResult();
                uploadResult.setStatus(0);
                // 分发结果
                listener.onUploadResult(uploadResult);
            }
        }

        private void updateFaceInfo(UploadResult uploadResult, UploadListener listener) {
            // Verifies the uploaded object id. Observing on the owner means no response is handled
            // after this executor is destroyed.
            FaceCollectRepository.getInstance().requestVerify(uploadResult.getObjectIdStr()).observe(owner, new Observer<ApiResponse<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<Result> response) {
                    if (response.isLoading()) {
                        return;
                    }
                    FaceInfo faceInfo = uploadResult.getFaceInfo();
                    // Starts at -1 for failure, and only a successful response whose data status
                    // is 1 raises it to 1.
                    int updateFaceStatus = -1;
                    if (response.isSuccess()) {
                        if (response.data != null && response.data.getStatus() == 1) {
                            updateFaceStatus = 1;
                        }
                    }
                    //1:验证成功，-1:失败
                    if (updateFaceStatus == 1) {
                        // On success the new upload id replaces the collected id, so a later read
                        // of collectedObjectStr from this result gives the just-uploaded face.
                        faceInfo.setCollectedObjectStr(uploadResult.getObjectIdStr());
                    }
                    // This writes to the FaceInfo carried by the result; in mode 1 that is the
                    // instance built in checkExistingFace.
                    faceInfo.setUpdateFaceStatus(updateFaceStatus);
                    listener.onUploadResult(uploadResult);
                }
            });
        }
    }

    /**
     * File handler for collectNewFace. It uploads with no extra parameters and never calls the
     * verify step.
     */
    public static class CollectCallback implements CollectFileListener {

        public LifecycleOwner owner;

        public CollectCallback(LifecycleOwner owner) {
            this.owner = owner;
        }

        @Override
        public void onCollectFile(CollectFile file, UploadListener listener) {
            // Uses the same guard as UploadCallback: no listener, or a destroyed owner, means
            // nothing is reported.
            if (listener != null && owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {

                File localFile = null;
                if (file != null && NetworkUtils2.isNotEmpty(file.getPath())) {
                    localFile = new File(file.getPath());
                }
                if (localFile != null && localFile.exists() && localFile.isFile()) {
                    // 上传文件
                    CloudDiskUploader.getInstance().uploadFile(owner, localFile, new Observer<Object>() {
                        @Override
                        public void onChanged(@Nullable Object result) {
                            UploadResult uploadResult = new UploadResult();
                            if (result instanceof Result) {
                                Result dataResult = (Result) result;
                                if (dataResult.getStatus() == 1) {
                                    DalneTiaFile1 diskFile = (DalneTiaFile1) dataResult.getData();
                                    if (diskFile != null) {
                                        uploadResult.setStatus(1);
                                        uploadResult.setObjectIdStr(diskFile.getObjectId());
                                    }
                                }
                            }
                            // 分发结果
                            listener.onUploadResult(uploadResult);
                        }

                    });
                } else {
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.setStatus(0);
                    // 分发结果
                    listener.onUploadResult(uploadResult);
                }
            }
        }
    }
}
