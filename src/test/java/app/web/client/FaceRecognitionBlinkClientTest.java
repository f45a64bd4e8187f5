/*
 * Drives the face-recognition blink protocol end to end against StandInServer. The page's call
 * must open FaceDetectorActivity2 with a CollectConfig, and a picture handed to FaceCollector's
 * file listener must be uploaded. The CollectResult posted afterwards must come back to the page
 * as a jsBridge.trigger call. The saved account lives in a process-wide AccountManager singleton,
 * and the server is started in the test and stopped in tearDown.
 */
package app.web.client;

import android.content.Intent;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.opencv.activity.FaceDetectorActivity2;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionBlinkClientTest {
    /**
     * Set only by the upload callback; Pages.waitFor polls it for up to about five seconds until
     * it is non-null.
     */
    private UploadResult uploaded;

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void collectUploadsVerifiesAndAnswersThePage() throws Exception {
        StandInServer.start();
        Account account = new Account();
        account.setUid("u1");
        account.setPuid("p1");
        AccountManager.getInstance().saveAccount(account);
        WebAppCommonViewer viewer = Pages.open(new Intent());

        // The funTag of 3 is passed on unchanged as the collect type of the config that the
        // detector screen receives.
        Pages.call(viewer, "CLIENT_FACE_RECOGNITION_BLINK", "{\"funTag\":3}");
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FaceDetectorActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(3, ((CollectConfig) started.getParcelableExtra("collect_config")).getCollectType());

        // What the liveness screen does with its picture: hands it on for upload, then posts the result.
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        CollectFile file = new CollectFile();
        file.setPath(picture.getPath());
        file.setCollectState(1);
        // The second argument receives the UploadResult, and its objectIdStr later reappears as
        // currentFaceId in the script sent to the page.
        FaceCollector.getInstance().getCollectFileListener().onCollectFile(file, result -> uploaded = result);
        Pages.waitFor(() -> uploaded != null);
        assertEquals(1, uploaded.getStatus());
        assertEquals(1, uploaded.getFaceInfo().getUpdateFaceStatus());
        CollectResult result = new CollectResult();
        result.setUploadResult(uploaded);
        result.setLiveDetectionStatus(1);
        FaceCollector.getInstance().postResult(result);

        assertEquals("jsBridge.trigger('CLIENT_FACE_RECOGNITION_BLINK',{\"currentFaceId\":\"" + uploaded.getObjectIdStr()
                + "\",\"collectStatus\":1,\"LiveDetectionStatus\":1})", Pages.sent(viewer));
    }
}
