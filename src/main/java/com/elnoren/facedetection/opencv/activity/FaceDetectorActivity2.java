/*
 * Runs a front-camera face capture screen. The presenter chosen in initPresenter analyses the
 * preview and reports prompts, step counts, detection results and captured file paths through
 * LiveData, and the observers here copy these into the views. The overlay's countdown drives
 * retries and timeouts. Collect type 0 stops on its first timeout and offers a retry dialog. Other
 * types restart until the third timeout, then take a picture (types 1 and 3) or fail. A captured
 * file goes either to FaceUploadActivity for confirmation or straight to FaceCollector's
 * CollectFileListener, and finishCollecting, finishWithFailure and the upload callback each post a
 * CollectResult before finishing. The camera stops on every pause. Unless isWaiting is true,
 * onStart prepares the presenter and onResume restarts the camera through the permission check.
 */
package com.elnoren.facedetection.opencv.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.R;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.opencv.FaceDetectAction;
import com.elnoren.facedetection.opencv.view.FaceDetectStepLayout;
import com.elnoren.facedetection.opencv.view.FaceOverlayView;
import com.elnoren.facedetection.widget.AspectRatio;
import com.elnoren.facedetection.widget.CameraView;
import com.elnoren.library.widget.CToolbar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import face.callback.CollectFileListener;
import face.callback.UploadListener;
import face.opencv.DetectConfig;
import face.opencv.FaceDetectResult;
import app.facedetect.BaseFaceDetector;
import app.facedetect.camera.CameraFaceDetector;
import face.detect.camera.FaceDetectController;
import core.app.face.util.PictureSize;
import shared.core.ui.base.BaseActivity;
import core.app.ui.base.ConfirmDialog;
import core.app.ui.base.statusbar.StatusBarHelper;
import app.client.common.toast.MessageToaster;
import core.app.ui.tool.ToolbarClickAdapter;

import java.util.Objects;

@NBSInstrumented
public class FaceDetectorActivity2 extends BaseActivity {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DETECTING = 1;
    public static final int STATE_COLLECTING = 2;
    public static final int STATE_COMPLETE = 3;

    /**
     * Request codes that keep the permission request, the settings-screen return and the
     * upload-screen return apart in onRequestPermissionsResult and onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 0xca01;
    public static final int REQUEST_CODE_APP_SETTINGS = 0xca02;
    public static final int REQUEST_CODE_UPLOAD = 0xca03;

    /**
     * Countdown timeouts allowed per round for collect types above 0. With 3, the first and second
     * timeouts restart the presenter and the third stops it.
     */
    public static final int MAX_COLLECT_COUNT = 3;

    public static final String TAG = FaceDetectorActivity2.class.getSimpleName();

    public CToolbar toolbar;
    public View contentView;
    public TextView promptText;
    public CameraView cameraView;
    public FaceOverlayView faceOverlay;
    public AppCompatTextView tipsText;
    public AppCompatTextView actionTipText;
    public FaceDetectStepLayout stepLayout;
    public View loadingView;

    /**
     * Set when uploadCollectFile starts and not reset afterwards. It blocks back navigation and,
     * through isWaiting, keeps onStart and onResume from starting a new detection round.
     */
    public boolean collecting;
    /**
     * Keeps checkCameraPermission from asking again on every resume while a request is pending.
     * Cleared once the permission is found granted.
     */
    public boolean permissionRequested;
    /**
     * Timeouts seen in the current round. Reset to 0 when the camera starts and when the user
     * retries from the timeout dialog.
     */
    public int collectCount;
    /**
     * The dialog that follows a type 0 timeout, kept so that a return to the screen while it waits
     * for an answer leaves the camera stopped.
     */
    public ConfirmDialog timeoutDialog;

    public DetectConfig detectConfig;
    public CollectConfig collectConfig;
    /**
     * FaceDetectController for collect type 0, CameraFaceDetector otherwise. timingListener and
     * startObservingStatus depend on which concrete type it is.
     */
    public BaseFaceDetector presenter;

    public NBSTraceUnit traceUnit;

    /**
     * Routes the toolbar action through onBackPressed, so it is ignored while an upload runs.
     */
    public CToolbar.OnActionClickListener toolbarListener = new ToolbarClickAdapter() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            onBackPressed();
        }
    };

    public CameraView.CameraListener cameraListener = new CameraView.CameraListener() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Resets the overlay countdown whenever the camera opens, including after a pause or a
            // retry.
            if (faceOverlay != null) {
                faceOverlay.resetTiming();
            }
        }

        @Override
        public void onCameraError(Exception e) {
            // Non-cancelable, so the only way out is finishCollecting, which posts a result that
            // carries just the collect type.
            ConfirmDialog dialog = new ConfirmDialog(FaceDetectorActivity2.this);
            dialog.message(R.string.face_open_camera_error)
                    .positiveButton(R.string.face_closed, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishCollecting();
                        }
                    })
                    .setCancelable(false);
            dialog.show();
        }
    };

    public Observer<String> promptObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String prompt) {
            tipsText.setText(prompt);
        }
    };

    public Observer<Integer> stepObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer step) {
            // Steps run from 0 up to the action count. With the single Eye action set in
            // initPresenter, step 0 shows that action's description and restarts the countdown.
            // Step 1 reaches the maximum, shows the fixed completion text and resets the
            // countdown.
            int maxStep = detectConfig.getActionCount();
            if (step >= maxStep) {
                actionTipText.setText("采集完成");
                faceOverlay.resetTiming();
            } else {
                FaceDetectAction current = presenter.currentAction();
                if (current != null) {
                    actionTipText.setText(current.getDesc());
                }
                faceOverlay.restartTiming();
            }
            stepLayout.setStep(step);
        }
    };

    public Observer<String> fileObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String path) {
            // The camera is stopped before the file is handed on. If the user then leaves
            // FaceUploadActivity without a result, onStart and onResume prepare the presenter and
            // restart the camera for a fresh attempt.
            stopCamera();

            int collectType = collectConfig.getCollectType();
            CollectFile file = new CollectFile();
            file.setPath(path);
            // Collect state is 1 when the presenter was not stopped by a timeout as the file arrives,
            // and 0 otherwise.
            file.setCollectState(presenter.isStopped() ? 0 : 1);
            // Collect types 1 (with upload enabled and a live face) and 3 let the user confirm before uploading
            if ((collectType == 1 && collectConfig.getOpenUpload() == 1 && file.getCollectState() == 1) ||
                    collectType == 3) {
                // FaceUploadActivity posts its own result and returns RESULT_OK, which
                // onActivityResult turns into finishing this screen.
                Intent intent = new Intent(FaceDetectorActivity2.this, FaceUploadActivity.class);
                intent.putExtra("collect_type", collectConfig.getCollectType());
                intent.putExtra("collect_file", file);
                startActivityForResult(intent, REQUEST_CODE_UPLOAD);
            } else {
                // Every other case uploads directly. Examples are a type 1 file taken after the
                // third timeout (state 0) and any type other than 1 and 3.
                showLoading();
                uploadCollectFile(file);
            }
        }
    };

    public Observer<FaceDetectResult> resultObserver = new Observer<FaceDetectResult>() {
        @Override
        public void onChanged(@Nullable FaceDetectResult result) {
            // Null results are skipped, so the overlay keeps showing the last detection.
            if (result != null) {
                faceOverlay.setDetectResult(result);
            }
        }
    };

    public FaceOverlayView.TimingCallback timingListener = new FaceOverlayView.TimingCallback() {
        @Override
        public void onTimingComplete() {
            // Type 0 skips the retry counting and stops on its first timeout.
            if (collectConfig.getCollectType() > 0) {
                collectCount++;
                // The prompt stays visible from the first timeout until checkCameraPermission
                // hides it on the next camera start.
                promptText.setVisibility(View.VISIBLE);
                if (collectCount < MAX_COLLECT_COUNT) {
                    // The presenter gets the timeout number before each restart, so with
                    // MAX_COLLECT_COUNT 3 it sees 1 and then 2.
                    presenter.setRetryCount(collectCount);
                    presenter.restart();
                    faceOverlay.restartTiming();
                    return;
                }
            }
            // fileObserver reads this flag to mark any file that arrives afterwards with collect
            // state 0.
            presenter.setStopped(true);

            // Type 0 waits for the presenter's asynchronous stop before asking the user. Other
            // types end the step at once.
            if (presenter instanceof FaceDetectController) {
                startObservingStatus();
            } else {
                finishCollectStep();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FaceDetectorActivity2.class.getName());
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setLightStatusBar(false);
        // The order below matters. initViews reads both configs and passes the camera to the
        // presenter, and initListener needs the presenter and the views in place.
        setContentView(R.layout.face_activity_face_detector2);

        initPresenter();
        initViews();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an upload is pending, because its callback posts the result and
        // finishes the screen.
        if (collecting) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * The camera is released on every pause. onResume restarts it through checkCameraPermission,
     * unless the upload runs or the timeout dialog waits for an answer.
     */
    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceDetectorActivity2.class.getName());
        super.onResume();
        // While an upload runs or the timeout dialog is shown, the camera stays stopped after the
        // pause.
        if (!isWaiting()) {
            checkCameraPermission();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceDetectorActivity2.class.getName());
        super.onStart();
        // The presenter is prepared in onStart, before onResume starts the camera; not while the
        // upload runs or the timeout dialog is shown, since that would start a new timeout round.
        if (!isWaiting()) {
            presenter.prepare();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION
                && grantResults.length == 1
                && Objects.equals(permissions[0], Manifest.permission.CAMERA)
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // A denial that may still show a rationale leads to another request through
            // requestCameraPermission. A denial without a rationale means the system dialog will
            // not reappear, so the user is sent toward the app settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            } else {
                showPermissionDialog(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, the permission is requested again if still missing. If it
        // was granted, onResume starts the camera.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            if (ContextCompat.checkSelfPermission(FaceDetectorActivity2.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initPresenter() {
        // The debug overlay is off and the only action checked is Eye.
        detectConfig = new DetectConfig().setEnabled(false)
                .setActions(new FaceDetectAction[]{FaceDetectAction.Eye})
                .setMinFaceRatio(0.2f).setMaxFaceRatio(0.8f).setMinNeighbors(5)
                .setMinEyeRatio(0.2f).setMaxEyeRatio(0.5f).setMinEyeNeighbors(5);

        collectConfig = getIntent().getParcelableExtra("collect_config");
        // A missing extra falls back to a default CollectConfig, so later code never sees a null
        // config.
        collectConfig = collectConfig != null ? collectConfig : new CollectConfig();

        if (collectConfig.getCollectType() == 0) {
            presenter = new FaceDetectController(this, detectConfig);
        } else {
            presenter = new CameraFaceDetector(this, detectConfig);
        }
        presenter.initOpenCv();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        contentView = findViewById(R.id.content_view);
        promptText = findViewById(R.id.tv_prompt2);
        cameraView = findViewById(R.id.camera_view);
        // The preview uses the front camera at 4:3. Preview frames are enabled only for collect
        // types above 0.
        cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        cameraView.setAspectRatio(AspectRatio.of(4, 3));
        cameraView.setPictureSize(new PictureSize(1280, 720));
        cameraView.setEnablePreviewFrame(collectConfig.getCollectType() > 0);
        faceOverlay = findViewById(R.id.face_view);
        faceOverlay.setDebug(detectConfig.isEnabled());
        // Types above 0 get half the countdown of type 0 (10000 versus 20000), and they get up to
        // three rounds.
        faceOverlay.setTimeOutTime(collectConfig.getCollectType() > 0 ? 10000 : 20000);
        tipsText = findViewById(R.id.tv_tips);
        actionTipText = findViewById(R.id.tv_action_tip);
        stepLayout = findViewById(R.id.view_step_layout);
        stepLayout.setMaxStep(detectConfig.getActionCount());
        loadingView = findViewById(R.id.view_loading);

        // The presenter receives the camera and the overlay's limit rectangle to check faces
        // against.
        presenter.setPreview(cameraView, faceOverlay.getLimitRect());
    }

    private void initListener() {
        toolbar.setOnActionClickListener(toolbarListener);
        cameraView.addCameraListener(cameraListener);
        faceOverlay.setOnTimingCallback(timingListener);
        // Observing with this activity as the lifecycle owner delivers updates only while it is
        // started and drops the observers on destroy.
        presenter.getMessageLiveData().observe(this, promptObserver);
        presenter.getCountLiveData().observe(this, stepObserver);
        presenter.getPathLiveData().observe(this, fileObserver);
        presenter.getResultLiveData().observe(this, resultObserver);
    }

    /**
     * When the permission is granted, the round state is reset (prompt hidden, count 0, presenter
     * not stopped) before the camera starts. Otherwise a request is made only if none is pending.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            permissionRequested = false;
            promptText.setVisibility(View.GONE);
            collectCount = 0;
            presenter.setStopped(false);
            cameraView.start();
        } else {
            if (!permissionRequested) {
                permissionRequested = true;
                requestCameraPermission();
            }
        }
    }

    private boolean isWaiting() {
        // Ties collecting and a visible timeout dialog together for onStart and onResume. A dialog
        // that exists but has been dismissed does not count.
        return collecting || timeoutDialog != null && timeoutDialog.isShowing();
    }

    private void stopCamera() {
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    private void requestCameraPermission() {
        // When a rationale is due, the app's own dialog is shown first and requests the permission
        // itself.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showPermissionDialog(false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void finishCollecting() {
        // The result carries only the collect type, with no image, status or upload result.
        CollectResult result = new CollectResult();
        result.setCollectType(collectConfig.getCollectType());
        FaceCollector.getInstance().postResult(result);
        finish();
    }

    private void finishCollectStep() {
        // Types 1 and 3 end the round by taking a picture, but only while the camera is open. Any
        // other type stops the camera and fails.
        if (collectConfig.getCollectType() == 1 ||
                collectConfig.getCollectType() == 3) {
            if (cameraView.isCameraOpened()) {
                cameraView.takePicture();
            }
        } else {
            stopCamera();
            finishWithFailure();
        }
    }

    private void finishWithFailure() {
        CollectResult result = new CollectResult();
        result.setCollectType(collectConfig.getCollectType());
        // A live detection status of -1 marks the failure, as opposed to the 0 or 1 collect state
        // that uploaded files carry.
        result.setLiveDetectionStatus(-1);
        FaceCollector.getInstance().postResult(result);
        finish();
    }

    private void openAppSettings(int requestCode) {
        // Opens this app's details page in system settings. The return is handled in
        // onActivityResult under the given request code.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    private void showPermissionDialog(final boolean fromSettings) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.title(R.string.face_camera_permission_prompt);
        dialog.message(R.string.face_camera_permission_content);
        dialog.positiveButton(R.string.face_camera_permission_to_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // fromSettings is true after a denial without a rationale, when only the settings
                // page can grant the permission again.
                if (fromSettings) {
                    openAppSettings(REQUEST_CODE_APP_SETTINGS);
                } else {
                    ActivityCompat.requestPermissions(FaceDetectorActivity2.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                }
            }
        }).negativeButton(R.string.face_camera_permission_jump_over, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skipping ends the whole capture with a failure result.
                finishWithFailure();
            }
        }).setCancelable(false);
        dialog.show();
    }

    private void uploadCollectFile(final CollectFile file) {
        // collecting is set before the listener check, so the screen is marked waiting even when
        // it finishes at once without a listener.
        collecting = true;
        CollectFileListener listener = FaceCollector.getInstance().getCollectFileListener();
        if (listener != null) {
            listener.onCollectFile(file, new UploadListener() {
                @Override
                public void onUploadResult(UploadResult result) {
                    hideLoading();
                    // Only an upload status of 1 counts as success, and it affects only the toast
                    // shown for type 0. The posted result is 1 either way and carries the upload
                    // result unchanged.
                    int status = 0;
                    if (result != null && result.getStatus() == 1) {
                        status = 1;
                    }
                    CollectResult collectResult = new CollectResult();
                    collectResult.setResult(1);
                    collectResult.setCollectType(collectConfig.getCollectType());
                    collectResult.setLiveDetectionStatus(file.getCollectState());
                    collectResult.setImagePath(file.getPath());
                    collectResult.setUploadResult(result);
                    FaceCollector.getInstance().postResult(collectResult);
                    if (collectConfig.getCollectType() == 0) {
                        MessageToaster.show(FaceDetectorActivity2.this,
                                getString(status != 0 ? R.string.face_collect_success : R.string.face_collect_fail));
                    }
                    finish();
                }
            });
        } else {
            finishCollecting();
        }
    }

    private void startObservingStatus() {
        ((FaceDetectController) presenter).stopRecordingAsync().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                stopCamera();
                showTimeoutDialog();
            }
        });
    }

    private void showTimeoutDialog() {
        // Stored so that isWaiting sees the dialog while it is showing.
        ConfirmDialog dialog = timeoutDialog = new ConfirmDialog(this);
        dialog.message(R.string.face_collect_timeout)
                .positiveButton(R.string.face_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry resets the count and tip, restarts the camera through the
                        // permission check (which also clears the stopped flag), then restarts the
                        // presenter.
                        collectCount = 0;
                        tipsText.setText(R.string.face_no_face_detected);
                        checkCameraPermission();
                        presenter.restart();
                    }
                })
                .negativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishCollecting();
                    }
                })
                .setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only tracing hooks are added here, in onRestart and in onStop. Key handling stays with
        // the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FaceDetectorActivity2.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceDetectorActivity2.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceDetectorActivity2.class.getName());
        super.onStop();
    }

}
