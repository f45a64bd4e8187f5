/*
 * ImageLoader.loadImage calls this on the main thread, always with a null view.
 */
package app.common.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears that an image has loaded; the bitmap is null when it could not be.
 */
public interface ImageLoadListener {

    void onComplete(String imageUri, View view, Bitmap loadedImage);
}
