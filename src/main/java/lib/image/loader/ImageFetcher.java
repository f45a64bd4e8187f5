/*
 * One shared fetcher, built eagerly, that forwards cache reads and fetches to ImageLoader's own
 * shared instance and holds no state of its own.
 */
package lib.image.loader;

import android.graphics.Bitmap;

import app.common.image.loader.ImageLoader;

/**
 * Reads cached images and fetches new ones, through the app's ImageLoader.
 */
public class ImageFetcher {
    private static final ImageFetcher INSTANCE = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * The image saved at the path, or null.
     */
    public Bitmap getCachedBitmap(String path) {
        return ImageLoader.getInstance().getBitmap(path);
    }

    public void fetch(String url, ImageFetchListener listener) {
        // The listener is passed straight through, since it is an ImageLoadListener.
        ImageLoader.getInstance().loadImage(url, listener);
    }
}
