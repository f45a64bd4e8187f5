/*
 * Background job that copies the source bitmap, lets a subclass draw its layer onto the copy, and
 * delivers the copy. The constructor captures the view-to-bitmap matrix up front. doInBackground
 * draws off the main thread, and onPostExecute hands the result to onBitmapReady and then to the
 * callback.
 */
package app.image.edit.editor.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;

import app.image.edit.editor.listener.EditResultCallback;

/**
 * Merges a tool's layer into a copy of the image in the background. drawOnCanvas gets the matrix
 * from the view's coordinates to the bitmap's (the inverse of the image view's matrix).
 */
public abstract class BaseImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public EditImageActivity activity;
    public EditResultCallback callback;
    public int colorConfig;
    public Matrix matrix = new Matrix();

    public BaseImageTask(EditImageActivity activity, EditResultCallback callback, int colorConfig) {
        this.activity = activity;
        this.callback = callback;
        this.colorConfig = colorConfig;
        // Inverted here, on the thread that builds the task, so later changes to the view do not
        // affect this merge.
        activity.mainImage.getImageMatrix().invert(matrix);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        if (params == null || params[0] == null) {
            return null;
        }
        // Canvas needs a mutable bitmap, and copying also leaves the input bitmap untouched.
        Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
        drawOnCanvas(new Canvas(result), matrix);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            onBitmapReady(result);
        }
        // Called even for a null result, so callers learn of a failure too.
        if (callback != null) {
            callback.onEditResult(result);
        }
    }

    public abstract void drawOnCanvas(Canvas canvas, Matrix matrix);

    public abstract void onBitmapReady(Bitmap bitmap);
}
