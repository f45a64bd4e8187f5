/*
 * Runs FaceDetectorActivity2 the way FaceCollector launches it, with a front camera registered in
 * the shadow camera list, and checks every way a collection ends: a blink seen on preview frames,
 * timeout rounds, the video timeout dialog, leaving and returning in the middle, a denied camera
 * permission and a camera that fails to open. start registers listeners that store the
 * CollectResult and CollectFile in fields and either answer the upload at once or, when holdUpload
 * is set, keep the UploadListener so the test can answer later. Time is driven by idling the
 * paused main looper for set durations, while waitFor and blink also sleep in real time.
 */
package com.elnoren.facedetection.opencv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.R;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.facedetect.camera.CameraFaceDetector;
import face.FaceFrames;
import face.OpenCvSafeRunner;
import face.callback.CollectFileListener;
import face.callback.CollectResultListener;
import face.callback.UploadListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(OpenCvSafeRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectorActivity2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the screen reports its result, which the tests use to show that nothing has
     * ended yet.
     */
    private CollectResult collected;
    private CollectFile handedOn;
    private UploadListener uploading;
    /**
     * When true, the file listener keeps the UploadListener in uploading instead of answering,
     * which leaves the screen waiting on its upload.
     */
    private boolean holdUpload;
    /**
     * Kept from the latest start so a test can drive the lifecycle of the screen it started.
     */
    private ActivityController<FaceDetectorActivity2> controller;

    /**
     * Registers camera 0 as front facing with orientation 270 and grants CAMERA; the permission
     * and camera error tests undo one of these to reach their failures.
     */
    @Before
    public void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * As the web page's client does: FaceCollector starts the screen with the config, and the
     * upload listener reports an uploaded object.
     */
    private FaceDetectorActivity2 start(int type) {
        CollectConfig config = new CollectConfig();
        // Types used below: 0 for video, 1, 2 for the liveness check and 3 for verification.
        config.setCollectType(type);
        FaceCollector.getInstance().startCollect(app, null, FaceDetectorActivity2.class, config,
                new CollectResultListener() {
                    @Override
                    public void onCollectResult(CollectResult result) {
                        collected = result;
                    }
                }, new CollectFileListener() {
                    @Override
                    public void onCollectFile(CollectFile file, UploadListener listener) {
                        handedOn = file;
                        if (holdUpload) {
                            uploading = listener;
                            return;
                        }
                        // Status 1 with object id "obj1" is the upload answer the blink test later
                        // finds in the collected result.
                        UploadResult result = new UploadResult();
                        result.setStatus(1);
                        result.setObjectIdStr("obj1");
                        listener.onUploadResult(result);
                    }
                });
        // startCollect only starts the activity through the application, so the test takes that
        // intent and builds the activity from it, keeping the config extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(FaceDetectorActivity2.class, intent);
        return controller.setup().get();
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s, and unlike UploadFragmentTest.waitFor it fails the
     * test if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Idles after the click so that handling posted by the button runs before the test checks.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        // valueOf turns the CharSequence message into text, and gives "null" when there is no
        // message.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Shows the camera a face that blinks once, frame by frame, until the picture is taken. */
    private static void blink(FaceDetectorActivity2 activity) throws Exception {
        final CameraFaceDetector presenter = (CameraFaceDetector) activity.presenter;
        // Frames are only fed once the detector reports ready, otherwise they would be dropped
        // before detection could start.
        waitFor(() -> presenter.detector.isReady());
        final int[] results = {0};
        // Counts results from the presenter's live data, so each frame is repeated until it has
        // produced one more result.
        presenter.getResultLiveData().observeForever(result -> results[0]++);

        // Five open frames, three closed and six open again: a single blink.
        boolean[] eyes = {true, true, true, true, true, false, false, false, true, true, true, true, true, true};
        for (boolean open : eyes) {
            Camera camera = activity.cameraView.getCamera();
            // Feeding stops early once the view has no camera.
            if (camera == null) {
                break;
            }
            byte[] frame = FaceFrames.nv21(FaceFrames.face(open));
            int before = results[0];
            // The frame is sent again every tenth round, every 200 ms, for at most 100 rounds of
            // 20 ms, until a new result arrives or the camera is gone.
            for (int t = 0; t < 100 && results[0] == before && activity.cameraView.getCamera() != null; t++) {
                if (t % 10 == 0) {
                    shadowOf(camera).invokePreviewCallback(frame);
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Moves the app's clock 120 ms on between frames, so successive frames are spread in
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        }
    }

    @Test
    public void blinkOnPreviewFramesTakesThePictureAndHandsItOn() throws Exception {
        final FaceDetectorActivity2 activity = start(2);
        blink(activity);
        waitFor(() -> collected != null);

        // The tip shows the completion text, and the result carries type 2, live status 1 and the
        // "obj1" upload answer.
        assertEquals("采集完成", activity.actionTipText.getText().toString());
        assertEquals(1, collected.getResult());
        assertEquals(2, collected.getCollectType());
        assertEquals("live", 1, collected.getLiveDetectionStatus());
        assertEquals("obj1", collected.getUploadResult().getObjectIdStr());
        assertEquals(1, handedOn.getCollectState());
        assertTrue(activity.isFinishing());
    }

    /**
     * Three 10 s rounds: the first two retry; then the liveness check (type 2) fails, while a
     * verification (type 3) takes the picture anyway and lets the user confirm it.
     */
    @Test
    public void timeoutRoundsEndInAFailureOrAPictureToConfirm() throws Exception {
        FaceDetectorActivity2 liveness = start(2);
        // After the first 10 s round the prompt is shown and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, liveness.promptText.getVisibility());
        assertTrue(!liveness.isFinishing());
        // 21 s more makes 31 s, past three 10 s rounds, so the liveness check ends with status -1
        // and result 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(-1, collected.getLiveDetectionStatus());
        assertEquals(0, collected.getResult());
        assertTrue(liveness.isFinishing());

        final FaceDetectorActivity2 verify = start(3);
        // A type 3 screen reaches the same 31 s but then starts the confirmation screen for a
        // result instead of failing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        final ShadowActivity shadow = shadowOf(verify);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each getNextStartedActivityForResult call takes one entry off the queue, so the loop
        // keeps the first entry with REQUEST_CODE_UPLOAD once found and only polls again until
        // then.
        waitFor(() -> {
            if (started[0] == null || started[0].requestCode != FaceDetectorActivity2.REQUEST_CODE_UPLOAD) {
                started[0] = shadow.getNextStartedActivityForResult();
            }
            return started[0] != null && started[0].requestCode == FaceDetectorActivity2.REQUEST_CODE_UPLOAD;
        });
        ShadowActivity.IntentForResult upload = started[0];
        // The confirmation screen receives the collect type and the picture under the same extra
        // names FaceUploadActivityTest uses.
        assertEquals(3, upload.intent.getIntExtra("collect_type", 0));
        CollectFile file = upload.intent.getParcelableExtra("collect_file");
        assertEquals("not live", 0, file.getCollectState());
        // Returning RESULT_OK from the confirmation screen finishes the verification screen.
        shadow.receiveResult(upload.intent, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void videoTimeoutOffersARetry() throws Exception {
        final FaceDetectorActivity2 activity = start(0);
        // A video collection times out after 20 s with a dialog and closes the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.face_collect_timeout), latestMessage());
        assertTrue(!activity.cameraView.isCameraOpened());

        // The positive button retries: the camera opens again and the presenter runs.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.cameraView.isCameraOpened());
        assertTrue(!activity.presenter.isStopped());
        assertTrue(!activity.isFinishing());
    }

    /**
     * Leaving the screen and coming back while the picture is uploading or the timeout dialog
     * waits: the camera stays stopped, so no second picture is taken.
     */
    @Test
    public void comingBackWhileUploadingOrAskedToRetryLeavesTheCameraStopped() throws Exception {
        holdUpload = true;
        final FaceDetectorActivity2 liveness = start(2);
        blink(liveness);
        waitFor(() -> uploading != null);
        // A full leave and return: pause, stop, restart, start and resume.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!liveness.cameraView.isCameraOpened());
        // No new timeout round either, which would end the screen with a failure meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(null, collected);
        // Even an UploadResult with no status set is expected to end the screen with result 1.
        uploading.onUploadResult(new UploadResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, collected.getResult());
        assertTrue(liveness.isFinishing());

        // start builds a new controller, so the next lifecycle trip acts on the video screen.
        final FaceDetectorActivity2 video = start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!video.cameraView.isCameraOpened());
        // While the timeout dialog waits, the presenter stays stopped; only the positive button
        // reopens the camera.
        assertTrue(video.presenter.isStopped());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(video.cameraView.isCameraOpened());
    }

    @Test
    public void deniedCameraLeadsToSettingsOrEndsWithAFailure() {
        // Overrides the grant made in frontCamera, so the screen asks for CAMERA at start.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FaceDetectorActivity2 activity = start(1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The first denial shows a dialog whose positive button opens this app's details page in
        // settings for a result.
        activity.onRequestPermissionsResult(FaceDetectorActivity2.REQUEST_CODE_CAMERA_PERMISSION, camera, denied);
        assertEquals(activity.getString(R.string.face_camera_permission_content), latestMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(FaceDetectorActivity2.REQUEST_CODE_APP_SETTINGS, settings.requestCode);

        // On a second denial the negative button ends collection with live status -1 and finishes
        // the screen.
        activity.onRequestPermissionsResult(FaceDetectorActivity2.REQUEST_CODE_CAMERA_PERMISSION, camera, denied);
        click(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(collected);
        assertEquals(-1, collected.getLiveDetectionStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraErrorClosesWithTheCollectTypeOnly() {
        // Without camera info the camera cannot open, and confirming the error dialog reports a
        // result in which only the collect type is set: result and live status both 0.
        ShadowCamera.clearCameraInfo();
        FaceDetectorActivity2 activity = start(1);
        assertEquals(activity.getString(R.string.face_open_camera_error), latestMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, collected.getCollectType());
        assertEquals(0, collected.getResult());
        assertEquals(0, collected.getLiveDetectionStatus());
        assertTrue(activity.isFinishing());
    }
}
