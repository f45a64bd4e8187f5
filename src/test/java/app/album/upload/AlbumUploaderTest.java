/*
 * Tests AlbumUploader's batch upload against a StandInServer through a callback that pushes each
 * result into a bounded blocking queue, so the test thread can wait for the asynchronous answer.
 * One test checks that local files are stored once each, that items from the server keep their
 * URL, and that a repeated file reuses the earlier URL, with URLs joined by semicolons in input
 * order. The other checks that a refused sign-in and HTTP errors reach onError, and that a failed
 * retry leaves no pending items for the next batch.
 */
package app.album.upload;

import com.fanzhou.common.AlbumItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.ServerSetting;
import retrofit2.HttpException;
import server.StandInServer;

import static app.album.upload.AlbumUploadQueueTest.file;
import static app.album.upload.AlbumUploadQueueTest.item;
import static app.album.upload.AlbumUploadQueueTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumUploaderTest {
    private StandInServer server;
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    private final AlbumUploader.Callback callback = new AlbumUploader.Callback() {
        @Override
        public void onSuccess(String joinedUrls) {
            results.add(joinedUrls);
        }

        @Override
        public void onError(Throwable e) {
            // A null error becomes the text "error" because ArrayBlockingQueue rejects null
            // elements.
            results.add(e == null ? "error" : e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AlbumUploader.instance = null;
        signIn("p1");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private Object result() throws InterruptedException {
        // Waits at most five seconds, and null means no callback came.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void batchGoesUpInOneRequestAndUrlsComeBackInTheCallersOrder() throws Exception {
        AlbumItem first = item(file("one.jpg", 100));
        AlbumItem online = new AlbumItem();
        online.setFromServer(true);
        online.setMediaUrl("https://img.example/old.jpg");
        AlbumItem second = item(file("two.jpg", 100));
        // The fourth item reuses the first file, so only two records are expected and its URL must
        // equal the first.
        AlbumUploader.getInstance().upload(Arrays.asList(first, online, second, item(new java.io.File(first.getMediaPath()))), callback);

        String[] urls = ((String) result()).split(";");
        List<java.util.Map<String, String>> kept = server.records("album");
        assertEquals(2, kept.size());
        assertEquals("p1", kept.get(0).get("puid"));
        assertEquals(4, urls.length);
        // Record ids count from 0 in storage order on a newly started server.
        assertEquals(server.baseUrl() + "/album/file?id=0", urls[0]);
        assertEquals("https://img.example/old.jpg", urls[1]);
        assertEquals(server.baseUrl() + "/album/file?id=1", urls[2]);
        assertEquals(urls[0], urls[3]);
    }

    @Test
    public void everyFailureReachesTheCallerAndLeavesNothingForTheNextBatch() throws Exception {
        AlbumUploader uploader = AlbumUploader.getInstance();
        signIn("");
        uploader.upload(Arrays.asList(item(file("a.jpg", 10))), callback);
        assertEquals("error", result());

        // A retry round that fails on HTTP ends the batch: its pending items are dropped.
        signIn("p1");
        AlbumItem pending = item(file("b.jpg", 10));
        // Sets the uploader's state as if an earlier round had left b.jpg pending, then runs that
        // retry directly.
        uploader.sourceItems = Arrays.asList(pending);
        uploader.pendingItems.add(pending);
        // Points the server address at a path that answers 404, so the retry fails on HTTP.
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl() + "/nowhere");
        uploader.upload(uploader.pendingItems, callback);
        Object error = result();
        assertTrue(String.valueOf(error), error instanceof HttpException);
        assertEquals(404, ((HttpException) error).code());
        assertTrue(uploader.pendingItems.isEmpty());

        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        uploader.upload(Arrays.asList(item(file("c.jpg", 10))), callback);
        assertEquals(server.baseUrl() + "/album/file?id=0", result());
    }
}
