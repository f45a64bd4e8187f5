/*
 * Receives FaceDetectWorker results: the transformed bitmap, the crop rect, the surviving face
 * count and a faces array that may have null slots.
 */
package face.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.FaceDetector;

public interface FacesListener{
    void onFacesFound(Bitmap bitmap, Rect cropRect, int count, FaceDetector.Face faces[]);
}
