/*
 * Streams a file into OkHttp's sink in reads of up to 8 KB, calling the listener after each chunk.
 */
package app.core.main.network.progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file as a request body that reports each chunk written to its listener.
 */
public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // File.length gives 0 for a missing file, and writeTo would then fail to open it.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // If the file changes size during the write, completed may never be reported as true.
        long total = contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                current += n;
                if (listener != null) {
                    // Runs on the thread that writes the request; e.g. a 20000-byte file reports
                    // 8192, then 16384, then 20000 with completed true.
                    listener.onProgress(current, total, current == total);
                }
            }
        }
    }
}
