/*
 * Callbacks for face detection outcomes: a detected face, an error or a timeout.
 */
package face.android;

import android.graphics.RectF;

public interface DetectListener{
    void onFaceDetected(FrameData frame, RectF detectRect);

    void onError(String error);

    void onTimeout();
}
