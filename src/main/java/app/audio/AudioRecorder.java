/*
 * Records 8 kHz mono microphone audio into a raw PCM file and hands it to FileUtils2.convert to
 * produce the requested output file. start launches two workers. A background task on the shared
 * executor reads chunks from an AudioRecord, reports each chunk with a loudness value, and appends
 * it to the buffers list. A writer thread drains that list, in order, into the output path plus
 * ".pcm". The two coordinate through the volatile state (1 capturing, 0 finished, 2 failed) and
 * the static recording flag, which release clears to stop capture; cancel interrupts only the
 * writer.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import app.main.io.FileUtils2;
import app.main.mobile.executor.ExecutorProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

public class AudioRecorder {
    /**
     * Assigned by the capture task when it starts and cleared by release, so it is null before
     * capture begins and after release.
     */
    public AudioRecord recorder;
    // 缓冲区字节大小
    public int bufferSizeInBytes = 0;
    // 音频源：音频输入-麦克风
    public final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    // 采样率
    public final static int AUDIO_SAMPLE_RATE = 8000;
    // 音频通道(单声道)
    public final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    // 音频格式：PCM编码
    public final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static AudioRecorder instance = new AudioRecorder();
    /**
     * Static, so one flag is shared by every instance; the capture loop runs while it is true.
     */
    public static volatile boolean recording = false;

    public static AudioRecorder getInstance() {
        return instance;
    }

    /**
     * The buffer size is computed once and cached in bufferSizeInBytes, and each read in the
     * capture loop uses the same size.
     */
    private AudioRecord createAudioRecord() {
        int bufferSize = computeBufferSize();
        return new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AudioFormat.ENCODING_DEFAULT, bufferSize);
    }

    /**
     * onData runs on the capture thread for every chunk; onInterrupted and onRecordFinished run on
     * the writer thread; onError can come from either thread.
     */
    public interface RecordCallback {
        void onData(byte[] data, double voiceValue);

        void onError(Throwable e);

        void onInterrupted();

        void onRecordFinished(File outputFile, long duration);
    }

    //当前的状态：0 空闲，1 录音中，2 出错
    public volatile int state = 0;

    public Thread recordThread;
    /**
     * A queue of captured chunks, guarded by locking the list itself: capture appends at the end
     * and the writer removes from the front, so the file keeps capture order.
     */
    public ArrayList<byte[]> buffers = new ArrayList<>();
    public File outputFile;
    public RecordCallback listener;
    public static Executor executor = ExecutorProvider.getExecutor();

    /**
     * outputFile may be null; capture still runs, but the writer then writes nothing and makes no
     * callback.
     */
    public void start(final File outputFile, final RecordCallback listener) {
        this.outputFile = outputFile;
        this.listener = listener;
        // Set before either thread runs, so a capture that ends at once is not overwritten.
        state = 1;
        // What a cancelled writer left behind is not part of this recording.
        synchronized (buffers) {
            buffers.clear();
        }
        new AsyncTask<Void, byte[], Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                recording = true;
                // Read through its own reference: release() may null the field or release the
                // recorder between the loop check and the read, which then returns an error code
                // and the loop ends.
                final AudioRecord audioRecord = recorder = createAudioRecord();
                try {
                    audioRecord.startRecording();
                    while (recording) {
                        int bufferReadResult;
                        // A new array is needed for every read because each chunk stays queued and
                        // is passed to the listener, so reusing one array would overwrite queued
                        // data.
                        byte[] tempBuffer = new byte[bufferSizeInBytes];
                        // read returns a byte count or a negative error code; any negative code
                        // other than this one makes Arrays.copyOf throw, and the catch below turns
                        // that into state 2.
                        if ((bufferReadResult = audioRecord.read(tempBuffer, 0, bufferSizeInBytes)) != AudioRecord.ERROR_INVALID_OPERATION) {
                            // Trims the chunk to the bytes actually read, so a 500-byte read into
                            // a 640-byte array queues 500 bytes.
                            byte[] data = Arrays.copyOf(tempBuffer, bufferReadResult);
                            if (listener != null) {
                                double voiceValue = computeDecibel(data);
                                listener.onData(data, voiceValue);
                            }
                            synchronized (buffers) {
                                buffers.add(data);
                            }
                        }
                    }
                    // Normal end: the writer sees state 0 and stops once the queue is empty.
                    state = 0;
                } catch (Throwable throwable) {
                    // The writer sees state 2, stops after draining, and deletes the partial file;
                    // the error is reported here on the capture thread.
                    state = 2;
                    if (listener != null) {
                        listener.onError(throwable);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(executor);
        // state is already 1, so the writer keeps looping even if the capture task has not started
        // yet.
        recordThread = new Thread(new RecordWriter());
        recordThread.start();
    }

    /**
     * Capture keeps reading until release; the writer stops at its next loop check, deletes the
     * PCM file and reports onInterrupted.
     */
    public void cancel() {
        if (recordThread != null && recordThread.isAlive()) {
            recordThread.interrupt();
        }
    }

    /**
     * Leaves the writer alone: it drains the remaining chunks, then converts the file and reports
     * it.
     */
    public void release() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * A non-static inner class, so it reads outputFile, listener, state and buffers from the
     * enclosing recorder.
     */
    public class RecordWriter implements Runnable {
        @Override
        public void run() {
            try {
                if (outputFile == null) {
                    return;
                }
                // File plus string concatenates the path, so a target "rec" gets the raw file
                // "rec.pcm".
                final File file = new File(outputFile + ".pcm");
                FileOutputStream output = null;
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    output = new FileOutputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keeps running after capture ends until the queue is empty, so late chunks are
                // still written; an interrupt stops it immediately.
                while ((state == 1 || buffers.size() > 0) && !Thread.currentThread().isInterrupted()) {
                    byte[] buffer = null;
                    synchronized (buffers) {
                        if (buffers.size() > 0) {
                            buffer = buffers.get(0);
                            buffers.remove(0);
                        }
                    }
                    if (buffer != null) {
                        try {
                            output.write(buffer);
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                output.close();
                // No callback is made here, because the capture task already called onError when
                // it set state 2.
                if (state == 2) {
                    file.delete();
                    state = 0;
                    return;
                } else if (Thread.currentThread().isInterrupted()) {
                    // 取消也删除
                    if (file.isFile()) {
                        file.delete();
                    }
                    if (listener != null) {
                        listener.onInterrupted();
                    }
                    return;
                }
                // 16-bit samples at 8000 per second make 128000 bits per second, so 16000 bytes
                // gives 16000*8*1000/128000 = 1000 ms.
                long duration = (file.length() * 8 * 1000) / (AUDIO_SAMPLE_RATE * 16);

                FileUtils2.convert(file, outputFile);

                // The PCM file is kept unless a regular file exists at the target after
                // conversion.
                if (outputFile.isFile()) {
                    file.delete();
                }
                if (listener != null) {
                    listener.onRecordFinished(AudioRecorder.this.outputFile, duration);
                }

            } catch (Throwable e) {
                // Any failure in the writer, including a failure during conversion, is reported
                // here on the writer thread.
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    }

    //计算传过来的bytes[]的分贝
    public static double computeDecibel(byte[] buffer) {
        // Reads little-endian 16-bit samples, so bytes 0x34,0x12 give 0x1234 = 4660; values from
        // 0x8000 up are folded to 0xFFFF - v, so 0xFFFF becomes 0.
        double sum = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int v1 = buffer[i] & 0xFF;
            int v2 = buffer[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);  //小端
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            sum += Math.abs(temp);
        }
        // The sum is divided by the byte count and then by 2; for two samples of 4660 in 4 bytes,
        // 9320/4/2 = 1165, which gives 10*log10(1166) ≈ 30.7. The +1 makes silence 0, and an empty
        // chunk gives 0/0, so the result is NaN.
        double amplitude = sum / buffer.length / 2;   //amplitude
        double decibels = 10 * Math.log10(amplitude + 1);
        return decibels;
    }

    private int computeBufferSize() {
        // Only the first call queries the platform; later calls return the cached size.
        if (bufferSizeInBytes == 0) {
            bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
        }
        return bufferSizeInBytes;
    }
}
