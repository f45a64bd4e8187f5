/*
 * Chooses a camera size for video by comparing aspect ratios with the view's.
 */
package app.lib.face.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the video size for recording the face preview.
 */
public class FaceRectCalculator {

    /**
     * Among the video sizes that are also preview sizes (all preview sizes when the camera lists no
     * video sizes), the one whose ratio is nearest to the view's (sizes are landscape, so
     * viewHeight/viewWidth), the larger one on a tie; null when there is none.
     */
    public static Camera.Size calculate(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes,
                                        int viewHeight, int viewWidth) {
        if (previewSizes == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        // Example: a view 1080 wide and 1920 high gives 1.778; 1920x1080 and 1280x720 both match
        // exactly, and the tie keeps 1920x1080 for its greater width.
        float ratio = (float) viewHeight / viewWidth;
        Camera.Size best = null;
        for (Camera.Size size : previewSizes) {
            // Camera.Size equality compares width and height, so a preview size counts when a
            // video size has the same dimensions.
            if (videoSizes != null && !videoSizes.contains(size)) {
                continue;
            }
            // The first candidate is kept without a distance check, so later ones have something
            // to beat.
            if (best == null) {
                best = size;
                continue;
            }
            float d = Math.abs((float) size.width / size.height - ratio);
            float bestD = Math.abs((float) best.width / best.height - ratio);
            if (d < bestD || d == bestD && size.width > best.width) {
                best = size;
            }
        }
        return best;
    }
}
