/*
 * Receives the merged bitmap from BaseImageTask.onPostExecute, on the main thread.
 */
package app.image.edit.editor.listener;

import android.graphics.Bitmap;

/**
 * Told when a tool's layer has been merged into the image (null when it failed).
 */
public interface EditResultCallback {
    void onEditResult(Bitmap result);
}
