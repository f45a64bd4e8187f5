/*
 * Drives AudioRecorder with Robolectric's audio source shadow, which hands out 320 bytes per read
 * and counts them in captured. The callback sums delivered bytes and records how the recording
 * ended. Each test stops the recorder by release, cancel or a failing source and waits on a latch
 * for the single end callback. It then checks the outcome text and that the .pcm file is gone.
 * tearDown idles the main looper, releases the recorder and clears the source.
 */
package app.audio;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private final AtomicInteger captured = new AtomicInteger();
    private final AtomicInteger delivered = new AtomicInteger();
    private final CountDownLatch ended = new CountDownLatch(1);
    /**
     * Set by end before the latch opens, so reading it after await sees the value.
     */
    private String outcome;
    private final File amr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.amr");

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        AudioRecorder.getInstance().release();
        ShadowAudioRecord.clearSource();
    }

    // 320 bytes per read, less than the recorder asks for; fails once failAfter bytes are given
    private void record(final int failAfter) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (captured.get() >= failAfter) {
                    throw new IllegalStateException("microphone gone");
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return captured.addAndGet(320) > 0 ? 320 : 0;
            }
        });
        AudioRecorder.getInstance().start(amr, new AudioRecorder.RecordCallback() {
            public void onData(byte[] data, double voiceValue) {
                delivered.addAndGet(data.length);
            }

            public void onError(Throwable e) {
                end("error " + e.getMessage());
            }

            public void onInterrupted() {
                end("interrupted");
            }

            public void onRecordFinished(File outputFile, long duration) {
                end("finished " + duration);
            }
        });
    }

    private void end(String what) {
        outcome = what;
        ended.countDown();
    }

    private void awaitEnd(int capturedBytes, boolean cancel) throws InterruptedException {
        // Waits up to 500 × 5 ms for the source to hand out the given bytes before stopping the
        // recorder.
        for (int i = 0; i < 500 && captured.get() < capturedBytes; i++) {
            Thread.sleep(5);
        }
        if (cancel) {
            AudioRecorder.getInstance().cancel();
        } else {
            AudioRecorder.getInstance().release();
        }
        // Exactly one end callback is expected, and ten seconds leaves time for the writer thread
        // to finish.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void releaseWritesJustWhatWasRead() throws Exception {
        // Integer.MAX_VALUE never trips the failure, so only release ends this recording.
        record(Integer.MAX_VALUE);
        awaitEnd(16000, false);
        // Duration is expected as delivered bytes / 16, so 16000 delivered bytes give 1000.
        assertEquals("finished " + delivered.get() / 16, outcome);
        assertTrue(amr.isFile());
        assertFalse(new File(amr + ".pcm").exists());
    }

    @Test
    public void cancelStopsTheWriterAndDropsThePcm() throws Exception {
        record(Integer.MAX_VALUE);
        awaitEnd(3200, true);
        assertEquals("interrupted", outcome);
        assertFalse(new File(amr + ".pcm").exists());
    }

    @Test
    public void captureFailingAtOnceEndsTheWriterAndDropsThePcm() throws Exception {
        // Saved so the finally block can restore the executor for the other tests.
        Executor executor = AudioRecorder.executor;
        // the capture runs and fails inside start(), before the writer thread runs
        AudioRecorder.executor = Runnable::run;
        try {
            // failAfter 0 makes the very first read throw.
            record(0);
        } finally {
            AudioRecorder.executor = executor;
        }
        // recordThread is read after start so the test can wait for the writer to exit on its own.
        Thread writer = AudioRecorder.getInstance().recordThread;
        writer.join(5000);
        assertFalse(writer.isAlive());
        assertEquals("error microphone gone", outcome);
        assertFalse(new File(amr + ".pcm").exists());
    }
}
