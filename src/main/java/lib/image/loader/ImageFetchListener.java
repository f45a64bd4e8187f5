package lib.image.loader;

import app.common.image.loader.ImageLoadListener;

/**
 * Hears that a fetched image has loaded; the bitmap is null when it could not be.
 */
public interface ImageFetchListener extends ImageLoadListener {
}
