/*
 * Tests AlbumUploadQueue against a StandInServer. Items are expected to go up one at a time in
 * order, files already sent to be answered at once without a new request, and large images to go
 * up as compressed JPEG copies. Missing, null, deleted or refused items are reported without
 * stopping the queue. The listener turns each callback into a short text event in a shared list,
 * and await polls that list. The static helpers are also used by AlbumUploaderTest.
 */
package app.album.upload;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.AlbumItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumUploadQueueTest {
    private StandInServer server;
    private final List<String> events = new ArrayList<>();
    /**
     * When set, the listener deletes this file in onStart, so the file vanishes just before its
     * upload begins.
     */
    private File deleteOnStart;

    private final AlbumUploadQueue.Listener listener = new AlbumUploadQueue.Listener() {
        @Override
        public void onSkipped(AlbumItem item) {
            add("skipped " + name(item));
        }

        @Override
        public void onStart(AlbumItem item) {
            if (deleteOnStart != null) {
                deleteOnStart.delete();
            }
            add("start " + name(item));
        }

        @Override
        public void onProgress(AlbumItem item, long current, long total) {
        }

        @Override
        public void onFailed(AlbumItem item) {
            add("failed " + name(item));
        }

        @Override
        public void onUploaded(AlbumItem item, String url) {
            // Server-issued URLs leave the event text unchanged so expectations stay stable, and
            // any other URL is appended so a failed assertion shows it.
            add("uploaded " + name(item) + (url.startsWith(server.baseUrl()) ? "" : " " + url));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears the singleton so each test gets a new queue with no record of earlier uploads.
        AlbumUploadQueue.instance = null;
        signIn("p1");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static void signIn(String puid) {
        Account account = new Account();
        // An empty puid also gives an empty uid, which the failure test uses to make the server
        // refuse uploads.
        account.setUid(puid.isEmpty() ? "" : "u1");
        account.setPuid(puid);
        AccountManager.getInstance().saveAccount(account);
    }

    /**
     * Synchronized because callbacks can arrive on another thread while await copies the list.
     */
    private synchronized void add(String event) {
        events.add(event);
    }

    private static String name(AlbumItem item) {
        return item == null ? "null" : new File(item.getMediaPath()).getName();
    }

    static AlbumItem item(File file) {
        AlbumItem item = new AlbumItem();
        item.setMediaPath(file.getPath());
        return item;
    }

    static File file(String name, int size) throws Exception {
        File file = new File(Files.createTempDirectory("album").toFile(), name);
        // Random pixels with a fixed seed of 1 barely compress, so a 300 px PNG is over 200 KiB
        // and is the same on every run.
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(1);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    image.setRGB(x, y, random.nextInt());
                }
            }
            ImageIO.write(image, "png", file);
        } else {
            Files.write(file.toPath(), new byte[size]);
        }
        return file;
    }

    private List<String> await(int count) throws InterruptedException {
        // Waits up to 200 × 25 ms = 5 s for count events, then returns whatever arrived, so a
        // shortfall fails as a list mismatch instead of a hang.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(25);
        }
        synchronized (this) {
            return new ArrayList<>(events);
        }
    }

    @Test
    public void itemsGoUpOneAtATimeInOrderAndSentOnesAreKnownAtOnce() throws Exception {
        AlbumItem small = item(file("a.jpg", 1000));
        File big = file("big.png", 300);
        assertTrue(big.length() > 200 * 1024);
        AlbumItem large = item(big);
        // The third item points at the same file as the first, so it must add neither an event nor
        // a second upload.
        AlbumUploadQueue.getInstance().enqueue(Arrays.asList(small, large, item(new File(small.getMediaPath()))), listener);

        assertEquals(Arrays.asList("start a.jpg", "uploaded a.jpg", "start big.png", "uploaded big.png"), await(4));
        // The big picture went up as a compressed copy under another name.
        assertEquals(2, server.records("album").size());
        assertTrue(server.records("album").get(1).get("name").endsWith(".jpg"));

        events.clear();
        // There is no await here, because files already uploaded are expected to be reported
        // inside enqueue itself with no new server record.
        AlbumUploadQueue.getInstance().enqueue(Arrays.asList(item(big), small), listener);
        assertEquals(Arrays.asList("uploaded big.png", "uploaded a.jpg"), events);
        assertEquals(2, server.records("album").size());
    }

    @Test
    public void failuresAreReportedAndTheQueueGoesOn() throws Exception {
        AlbumUploadQueue queue = AlbumUploadQueue.getInstance();
        // A missing path and a null item are skipped at once, without a start event.
        queue.enqueue(Arrays.asList(item(new File("/no/such.jpg")), null), listener);
        assertEquals(Arrays.asList("skipped such.jpg", "skipped null"), events);

        // A file removed while it waits in the queue is skipped and the next one still goes up.
        events.clear();
        deleteOnStart = file("gone.jpg", 10);
        queue.enqueue(Arrays.asList(item(file("first.jpg", 10)), item(deleteOnStart), item(file("last.jpg", 10))), listener);
        assertEquals(Arrays.asList("start first.jpg", "uploaded first.jpg", "start gone.jpg", "skipped gone.jpg",
                "start last.jpg", "uploaded last.jpg"), await(6));

        // Refused by the server (nobody signed in): each item fails and the next one is tried.
        events.clear();
        deleteOnStart = null;
        signIn("");
        queue.enqueue(Arrays.asList(item(file("x.jpg", 10)), item(file("y.jpg", 10))), listener);
        assertEquals(Arrays.asList("start x.jpg", "failed x.jpg", "start y.jpg", "failed y.jpg"), await(4));
    }
}
