/*
 * Shows the face image from the CollectFile sent by FaceDetectorActivity2 and lets the user upload
 * it or return for another try. Upload hands the file to FaceCollector's CollectFileListener. Its
 * answer, or a missing listener or path, posts a CollectResult and finishes with RESULT_OK, which
 * also makes the caller finish. The retry button finishes with no result set, so the caller
 * receives a cancel and restarts its camera. The back key is ignored once an upload has started.
 */
package com.elnoren.facedetection.opencv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.R;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.library.widget.CToolbar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import face.callback.CollectFileListener;
import face.callback.UploadListener;
import shared.core.ui.base.BaseActivity;
import core.app.ui.base.statusbar.StatusBarHelper;
import app.client.common.util.NetworkUtils2;
import core.image.loader.RequestManager;

import java.io.File;

@NBSInstrumented
public class FaceUploadActivity extends BaseActivity implements View.OnClickListener {

    public CToolbar toolbar;
    public ImageView faceImage;
    public TextView uploadButton;
    public TextView retryButton;
    public View loadingView;

    /**
     * Set when startUpload begins and not cleared, because each upload path ends by finishing the
     * screen.
     */
    public boolean uploading;

    /**
     * Defaults to type 1 when the caller passed no collect type.
     */
    public int collectType;
    /**
     * May be null when the extra is missing. Every use of it checks for that.
     */
    public CollectFile collectFile;

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FaceUploadActivity.class.getName());
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setLightStatusBar(false);
        setContentView(R.layout.face_activity_face_upload);

        readIntentExtras();
        initViews();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        if (uploading) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Upload starts the upload. Retry just finishes, leaving the result canceled.
        if (id == R.id.tv_upload) {
            startUpload();
        } else if (id == R.id.tv_retry) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void readIntentExtras() {
        collectType = getIntent().getIntExtra("collect_type", 1);
        collectFile = getIntent().getParcelableExtra("collect_file");
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Hides the toolbar's left action, so only the two buttons leave the screen.
        toolbar.getLeftAction().setVisibility(View.GONE);
        toolbar.setTitle(R.string.face_upload_face_collect);
        faceImage = findViewById(R.id.iv_face);
        uploadButton = findViewById(R.id.tv_upload);
        retryButton = findViewById(R.id.tv_retry);
        loadingView = findViewById(R.id.view_loading);

        // The image is loaded only for a non-empty path whose file exists. Otherwise the view
        // stays empty, and pressing upload still finishes through finishWithCollectResult.
        if (collectFile != null && NetworkUtils2.isNotEmpty(collectFile.getPath())) {
            File file = new File(collectFile.getPath());
            if (file.exists()) {
                RequestManager.with(this).load(Uri.fromFile(file)).into(faceImage);
            }
        }
    }

    private void initListener() {
        uploadButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void startUpload() {
        uploading = true;
        showLoading();

        CollectFileListener listener = FaceCollector.getInstance().getCollectFileListener();
        // Without a listener, a file or a path, nothing is uploaded, and the screen posts a bare
        // result and finishes.
        if (listener != null && collectFile != null && NetworkUtils2.isNotEmpty(collectFile.getPath())) {
            listener.onCollectFile(collectFile, new UploadListener() {
                @Override
                public void onUploadResult(UploadResult result) {
                    handleUploadResult(result);
                }
            });
        } else {
            finishWithCollectResult();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The result carries only the collect type. RESULT_OK makes FaceDetectorActivity2 finish as
     * well.
     */
    private void finishWithCollectResult() {
        hideLoading();
        CollectResult result = new CollectResult();
        result.setCollectType(collectType);
        FaceCollector.getInstance().postResult(result);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * As in FaceDetectorActivity2, the result is 1 whatever the upload status. Image path and live
     * detection status are added only when a file was passed in.
     */
    private void handleUploadResult(UploadResult result) {
        hideLoading();
        CollectResult collectResult = new CollectResult();
        collectResult.setResult(1);
        collectResult.setCollectType(collectType);
        if (collectFile != null) {
            collectResult.setLiveDetectionStatus(collectFile.getCollectState());
            collectResult.setImagePath(collectFile.getPath());
        }
        collectResult.setUploadResult(result);
        FaceCollector.getInstance().postResult(collectResult);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FaceUploadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceUploadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceUploadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceUploadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceUploadActivity.class.getName());
        super.onStop();
    }
}
