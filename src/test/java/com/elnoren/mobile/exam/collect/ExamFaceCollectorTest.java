/*
 * Tests the exam face collector against StandInServer: a picture file is uploaded through the
 * collector's uploader, the returned object id is verified through FaceCollectRepository, and
 * loadFaceData then downloads that face into a cache path; a second test checks that a failed
 * download reports an error and writes no file. setUp signs in an account with uid and puid, and
 * tearDown releases the singleton collector so no state leaks into the next test.
 */
package com.elnoren.mobile.exam.collect;

import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.core.lib.network.ApiResponse;
import face.FaceCollectRepository;
import face.OpenCvSafeRunner;
import face.callback.UploadListener;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(OpenCvSafeRunner.class)
public class ExamFaceCollectorTest {
    /**
     * Written from the upload listener's callback and polled by waitFor.
     */
    private UploadResult uploaded;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Account account = new Account();
        account.setUid("u1");
        account.setPuid("p1");
        AccountManager.getInstance().saveAccount(account);
    }

    @After
    public void tearDown() {
        ExamFaceCollector.getInstance().release();
        StandInServer.stop();
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
     * callbacks posted there can run; fails the test if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Wraps the path in a CollectFile and stores the listener's result in uploaded; the call
     * returns before the result arrives.
     */
    private void upload(String path) {
        CollectFile file = new CollectFile();
        file.setPath(path);
        ExamFaceCollector.getInstance().getUploader().onCollectFile(file, new UploadListener() {
            @Override
            public void onUploadResult(UploadResult result) {
                uploaded = result;
            }
        });
    }

    /**
     * A captured picture is uploaded; once it is made the account's face, loadFaceData downloads
     * that face to the cache for comparison.
     */
    @Test
    public void uploadsTheCaptureAndLoadsTheStoredFace() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg");
        // Known bytes are written so the downloaded face can be compared with the upload byte for
        // byte.
        byte[] bytes = {9, 8, 7, 6, 5};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        upload(picture.getAbsolutePath());
        waitFor(() -> uploaded != null);
        assertEquals(1, uploaded.getStatus());
        String objectId = uploaded.getObjectIdStr();

        // A one-element array lets the anonymous observer store the response; the wait also
        // requires a non-loading response because an observer can be called with a loading state
        // first.
        final ApiResponse<?>[] verified = new ApiResponse<?>[1];
        FaceCollectRepository.getInstance().requestVerify(objectId).observeForever(new Observer<ApiResponse<Result>>() {
            @Override
            public void onChanged(ApiResponse<Result> response) {
                verified[0] = response;
            }
        });
        waitFor(() -> verified[0] != null && !verified[0].isLoading());
        assertEquals(1, ((Result) verified[0].data).getStatus());

        final ExamFaceCollector collector = ExamFaceCollector.getInstance();
        collector.loadFaceData();
        // The path appears only after the download completes, inside a faceCollect directory,
        // holding exactly the uploaded bytes.
        waitFor(() -> collector.getFilePath() != null);
        assertTrue(collector.getFilePath().contains(File.separator + "faceCollect" + File.separator));
        assertArrayEquals(bytes, Files.readAllBytes(new File(collector.getFilePath()).toPath()));
    }

    @Test
    public void failedDownloadKeepsNoPath() throws Exception {
        final Result<?>[] download = new Result<?>[1];
        // The target is under the external cache; after the failure no file may exist there.
        String path = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "x").getAbsolutePath();
        FaceCollectRepository.getInstance().downloadFaceImage("https://passport-api.example/api/face/image?objectId=none", path)
                .observeForever(new Observer<Result<String>>() {
                    @Override
                    public void onChanged(Result<String> result) {
                        download[0] = result;
                    }
                });
        waitFor(() -> download[0] != null);
        // A download that fails reports status 0 with the fixed network error message asserted
        // here.
        assertEquals(0, download[0].getStatus());
        assertEquals("网络异常", download[0].getMessage());
        assertTrue(!new File(path).exists());
    }
}
