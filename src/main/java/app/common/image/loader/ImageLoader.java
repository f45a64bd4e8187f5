/*
 * Keeps one shared loader. getBitmap decodes a local file on the calling thread, while loadImage
 * fetches a URL on a three-thread pool and hands the result to its listener on the main thread.
 * Downloads go to the address ServerSetting.redirect gives, and any failure ends as a null bitmap.
 */
package app.common.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.ServerSetting;

/**
 * Decodes images from files, and downloads them in the background with the result delivered on
 * the main thread.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Up to three downloads run at once; more wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Posts listener calls to the main looper, so onComplete may touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String path) {
        return getBitmap(path, null);
    }

    /**
     * Decodes a local file, scaled down by powers of two to about the given size; null when the
     * file is missing or no image.
     */
    public Bitmap getBitmap(String path, ImageSize size) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while halving once more still leaves both sides at least the
            // requested size; e.g. 4000x3000 asked for 1000x700 stops at 4, giving 1000x750.
            while (options.outWidth / (sample * 2) >= size.getWidth()
                    && options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
            // The bounds pass returns no bitmap, so the flag must be cleared before the real
            // decode.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap loadCachedBitmap(String path, ImageSize size) {
        return getBitmap(path, size);
    }

    public void loadImage(final String url, final ImageLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is always null here; a failed download arrives as a null
                        // bitmap.
                        listener.onComplete(url, null, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.redirect(url)).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Bad URLs, network errors and undecodable bodies all end here as null.
            return null;
        }
    }
}
