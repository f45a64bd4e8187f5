/*
 * Runs a synchronous MediaCodec encode loop. While input remains, raw PCM from the file fills free
 * input buffers, each stamped from the running sample count. Every encoded frame is drained and
 * appended to the output after the header. The loop ends when the end-of-stream flag reaches the
 * output side, and the codec is stopped and released whatever happens.
 */
package app.main.io;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * File conversions.
 */
public class FileUtils2 {
    /**
     * How long each dequeue waits for a buffer, in µs (10 ms).
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Encodes 8 kHz mono 16-bit PCM as an AMR-NB file: the "#!AMR\n" header, then the encoder's
     * frames.
     */
    public static void convert(File pcm, File out) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        try (InputStream input = new FileInputStream(pcm); OutputStream output = new FileOutputStream(out)) {
            output.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long samples = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        // Reads at most as much as the input buffer can hold.
                        byte[] chunk = new byte[buffer.remaining()];
                        int read = input.read(chunk);
                        // 16-bit mono means 2 bytes per sample; for example, after 16000 bytes
                        // samples is 8000, so the next buffer is stamped 1000000 µs.
                        long timeUs = samples * 1000000 / 8000;
                        if (read <= 0) {
                            // An empty buffer flagged end of stream tells the encoder to flush its
                            // remaining frames.
                            codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(index, 0, read, timeUs, 0);
                            samples += read / 2;
                        }
                    }
                }
                // Negative results (no buffer yet, or a format or buffer change) are skipped, and
                // the loop tries again.
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    byte[] frame = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(frame);
                    output.write(frame);
                    codec.releaseOutputBuffer(index, false);
                    // The flagged buffer's bytes are written before the loop ends.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } finally {
            codec.stop();
            codec.release();
        }
    }
}
