/*
 * Checks FaceUploadActivity, the screen that FaceDetectorActivity2 starts with the "collect_type"
 * and "collect_file" extras for the user to confirm the picture. Setup writes an 8×8 JPEG to the
 * cache directory and registers a type 3 collection whose file listener counts uploads and answers
 * with status 1; the activity startCollect asks for is never built, since only the listeners are
 * needed. Upload hands the picture on once, reports a CollectResult carrying its path and returns
 * RESULT_OK, while retry returns RESULT_CANCELED and reports nothing.
 */
package com.elnoren.facedetection.opencv.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import face.callback.CollectFileListener;
import face.callback.CollectResultListener;
import face.callback.UploadListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceUploadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CollectResult collected;
    /**
     * Counts calls of the file listener, so the retry test can show that nothing was handed on.
     */
    private int uploads;
    private File picture;

    @Before
    public void collectionStarted() throws Exception {
        // A real JPEG is needed because the screen decodes it for display, which the first test
        // checks through the image's drawable.
        picture = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        CollectConfig config = new CollectConfig();
        config.setCollectType(3);
        FaceCollector.getInstance().startCollect(app, null, FaceDetectorActivity2.class, config,
                new CollectResultListener() {
                    @Override
                    public void onCollectResult(CollectResult result) {
                        collected = result;
                    }
                }, new CollectFileListener() {
                    @Override
                    public void onCollectFile(CollectFile file, UploadListener listener) {
                        // Answers at once with status 1, so the upload completes within one idle
                        // of the main looper.
                        uploads++;
                        UploadResult result = new UploadResult();
                        result.setStatus(1);
                        listener.onUploadResult(result);
                    }
                });
    }

    private FaceUploadActivity open() {
        CollectFile file = new CollectFile();
        file.setPath(picture.getAbsolutePath());
        // Collect state 1 comes back in the result as live detection status 1.
        file.setCollectState(1);
        Intent intent = new Intent(app, FaceUploadActivity.class)
                .putExtra("collect_type", 3).putExtra("collect_file", file);
        return Robolectric.buildActivity(FaceUploadActivity.class, intent).setup().get();
    }

    @Test
    public void uploadPostsTheResultAndReturnsOk() {
        FaceUploadActivity activity = open();
        // A drawable in faceImage shows that the file at the given path was decoded.
        assertTrue("picture shown", activity.faceImage.getDrawable() != null);
        activity.findViewById(R.id.tv_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, uploads);
        assertEquals(1, collected.getResult());
        assertEquals(3, collected.getCollectType());
        assertEquals(1, collected.getLiveDetectionStatus());
        // The result carries the same absolute path that was passed in with "collect_file".
        assertEquals(picture.getAbsolutePath(), collected.getImagePath());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryReturnsWithoutAResult() {
        FaceUploadActivity activity = open();
        activity.findViewById(R.id.tv_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, uploads);
        assertNull(collected);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
