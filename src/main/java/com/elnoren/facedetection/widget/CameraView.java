/*
 * Wraps a TextureView and the legacy Camera API into one view. The setters for facing, preview
 * ratio, picture size and preview frames are read only by start, so a change takes effect on the
 * next start. start opens the first camera with the chosen facing and picks the closest supported
 * sizes. It then sets the display orientation from the screen rotation, attaches the texture if it
 * is ready and starts the preview. If the texture was not ready, the texture listener attaches it
 * later. Each event is sent to a fresh snapshot of the listeners.
 */
package com.elnoren.facedetection.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import core.app.face.util.PictureSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera preview on a TextureView, over android.hardware.Camera. start opens the camera of the
 * chosen facing and tells the listeners onCameraOpened, onStart and onResume (or onCameraError);
 * stop tells them onPause, releases the camera and tells them onCameraClosed. The listener set with
 * setCameraListener hears each event first, then those added with addCameraListener.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Camera events; override the ones wanted.
     */
    public abstract static class CameraListener {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        /**
         * Only while preview frames are enabled.
         */
        public void onPreviewFrame(CameraView cameraView, byte[] data) {
        }

        public void onStart(CameraView cameraView) {
        }

        public void onResume(CameraView cameraView) {
        }

        public void onPause(CameraView cameraView) {
        }

        /**
         * Receives the exception that made start fail; the camera has already been released by
         * then.
         */
        public void onCameraError(Exception e) {
        }
    }

    private final TextureView textureView;
    /**
     * Copy-on-write, so the copy taken in listeners() stays consistent even while a listener is
     * being added.
     */
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept apart from the list so it is always told first and can be replaced; setting null
     * removes it.
     */
    private CameraListener cameraListener;
    private Camera camera;
    /**
     * Back camera by default; a facing that no camera has makes start report onCameraError.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);
    /**
     * Null keeps the camera's own default picture size.
     */
    private PictureSize pictureSize;
    private boolean enablePreviewFrame;
    /**
     * The degrees, 0, 90, 180 or 270, last passed to setDisplayOrientation; the value remains from
     * the previous start after stop.
     */
    private int displayOrientation;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setPictureSize(PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setEnablePreviewFrame(boolean enablePreviewFrame) {
        this.enablePreviewFrame = enablePreviewFrame;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Null while the camera is closed.
     */
    public Camera getCamera() {
        return camera;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public int getCameraDisplayOrientation() {
        return displayOrientation;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public void start() {
        // An already open camera makes a second start a no-op that sends no events.
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Throws IllegalStateException when no camera has the facing; the catch below turns
            // that into onCameraError.
            int id = findCamera(info);
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            // A width of 0 picks the largest size among those with the best ratio.
            Camera.Size previewSize = closest(parameters.getSupportedPreviewSizes(), aspectRatio.toFloat(), 0);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            if (pictureSize != null) {
                // Matches the requested size's ratio and breaks ties by the width nearest the
                // requested one; a requested 1280x960 prefers 1280x960 over 640x480, though both
                // are 4:3.
                Camera.Size size = closest(parameters.getSupportedPictureSizes(),
                        (float) pictureSize.getWidth() / pictureSize.getHeight(), pictureSize.getWidth());
                if (size != null) {
                    parameters.setPictureSize(size.width, size.height);
                }
            }
            // Changes to the parameters object take effect only once it is set back on the camera.
            camera.setParameters(parameters);
            displayOrientation = displayOrientation(info);
            camera.setDisplayOrientation(displayOrientation);
            // If the texture is not ready, onSurfaceTextureAvailable attaches it later; until then
            // the preview has no target.
            if (textureView.isAvailable()) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            }
            // Decided only here, so calling setEnablePreviewFrame after start has no effect until
            // the next start.
            if (enablePreviewFrame) {
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera c) {
                        // A new snapshot of the listeners is taken for every frame.
                        for (CameraListener listener : listeners()) {
                            listener.onPreviewFrame(CameraView.this, data);
                        }
                    }
                });
            }
            camera.startPreview();
        } catch (Exception e) {
            // Releases a camera opened before the failure, so isCameraOpened is false and a later
            // start can try again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            for (CameraListener listener : listeners()) {
                listener.onCameraError(e);
            }
            // No opened, start or resume events follow an error.
            return;
        }
        // The three events go out in order, each to every listener before the next event begins.
        for (CameraListener listener : listeners()) {
            listener.onCameraOpened(this);
        }
        for (CameraListener listener : listeners()) {
            listener.onStart(this);
        }
        for (CameraListener listener : listeners()) {
            listener.onResume(this);
        }
    }

    public void stop() {
        // A stop without an open camera does nothing and sends no events.
        if (camera == null) {
            return;
        }
        // onPause goes out while the camera is still open, so listeners can still use getCamera.
        for (CameraListener listener : listeners()) {
            listener.onPause(this);
        }
        // The frame callback is cleared before stopping, so no frame is delivered during release.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (CameraListener listener : listeners()) {
            listener.onCameraClosed(this);
        }
    }

    /**
     * The JPEG goes to onPictureTaken.
     */
    public void takePicture() {
        // With no camera, the request is dropped without any event.
        if (camera == null) {
            return;
        }
        // The shutter and raw callbacks are null, so only the JPEG callback runs; the legacy
        // Camera stops the preview for a capture, and nothing here restarts it.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                for (CameraListener listener : listeners()) {
                    listener.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    /**
     * Builds a new list on each call, with the primary listener first and then the added ones, so
     * a listener added during a dispatch hears only later events.
     */
    private List<CameraListener> listeners() {
        List<CameraListener> all = new ArrayList<>();
        if (cameraListener != null) {
            all.add(cameraListener);
        }
        all.addAll(listeners);
        return all;
    }

    private int findCamera(Camera.CameraInfo info) {
        // Fills info for each camera in turn; on return, info holds the matching camera's data,
        // which start then passes to displayOrientation.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        throw new IllegalStateException("no camera facing " + facing);
    }

    /**
     * The size whose width/height ratio is nearest to ratio; among equal ratios the one nearest to
     * width (0: the largest).
     */
    private static Camera.Size closest(List<Camera.Size> sizes, float ratio, int width) {
        // The first size seeds best; a null or empty list gives null.
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            float d = Math.abs((float) size.width / size.height - ratio);
            float bestD = Math.abs((float) best.width / best.height - ratio);
            // A later size wins on a strictly smaller ratio gap, or on an equal gap with a larger
            // width (target 0) or a width nearer the target. For ratio 1.333, 1280x960 (gap 0)
            // beats 1920x1080 (gap about 0.444).
            if (d < bestD || d == bestD && (width == 0 ? size.width > best.width
                    : Math.abs(size.width - width) < Math.abs(best.width - width))) {
                best = size;
            }
        }
        return best;
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // Maps the Surface rotation constant to degrees; any other value counts as 0.
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is reversed; sensor 270 at rotation 0 gives
            // (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For the back camera, the sensor angle minus the screen rotation is kept in 0..359;
        // sensor 90 at rotation 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Matters only when start ran before the texture existed; with no camera open, the surface
        // waits for start to attach it.
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
            } catch (Exception e) {
                // A failure is only printed, and the preview then stays without a target.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface; the camera is not told, so its
        // preview has no target until a new surface arrives through onSurfaceTextureAvailable.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
