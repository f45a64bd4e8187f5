/*
 * Saves camera images as JPEG files at quality 70, either from an OpenCV Mat or from encoded image
 * bytes. saveMat rotates a frame by a quarter turn, mirroring it when asked, then converts it to a
 * bitmap and writes it. saveBytes decodes the bytes, rotates them by the given degrees and mirrors
 * them. saveMatAsync runs saveMat on a new thread and reports through LiveData. Each save removes
 * any existing file first and frees its pixel buffers in a finally block.
 */
package app.exam.face.detect;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

import app.mobile.common.util.BitmapUtils;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

@NBSInstrumented
public class ImageSaver {

    /**
     * Recurses into directories and deletes every regular file found beneath them; null or
     * nonexistent input does nothing, and a directory whose listing returns null is skipped.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] filesInDir = fileOrDirectory.listFiles();
                if (filesInDir != null) {
                    for (File child : filesInDir)
                        deleteRecursive(child);
                }
            }
        }
    }

    /**
     * The folder is created on the calling thread before the worker starts. The returned LiveData
     * later receives the saved File, or null if saving failed. The mat is rotated in place and
     * released by saveMat, so the caller must not use it after this call.
     */
    public static LiveData<File> saveMatAsync(final Mat mat, String folder, String fileName,
                                              final boolean flip) {
        final MutableLiveData<File> liveData = new MutableLiveData<>();
        final File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String filePath = folder + File.separator + fileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = saveMat(mat, filePath, flip);
                liveData.postValue(saved ? new File(filePath) : null);
            }
        }).start();
        return liveData;
    }

    public static boolean saveMat(Mat mat, String filePath, boolean flip) {
        boolean result = false;
        Bitmap bitmap = null;
        try {
            if (flip) {
                // With flip the frame turns counterclockwise and is then mirrored around the
                // vertical axis (flip code 1). Without flip it only turns clockwise.
                Core.rotate(mat, mat, Core.ROTATE_90_COUNTERCLOCKWISE);
                Core.flip(mat, mat, 1);
            } else {
                Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE);
            }
            // Width and height are read after rotation, so a 640x480 frame yields a 480x640
            // bitmap. ARGB_8888 is the format matToBitmap fills.
            bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, bitmap);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            result = BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 70);
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The mat is released on success too, so saveMat always consumes the Mat it is given.
            if (mat != null) {
                mat.release();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * The image is rotated by degrees, then mirrored horizontally. Returns false
     * when the bytes do not decode or anything throws.
     */
    public static boolean saveBytes(byte[] data, int degrees, String path) {
        Bitmap bitmap = null;
        Bitmap rotatedBitmap = null;
        boolean result = false;
        try {
            // Convert to bitmap.
            Matrix matrix = new Matrix();
            // The rotation is set first and the mirror is post-concatenated, so the mirror acts on
            // the already rotated image. At 90 degrees the output's width and height are swapped.
            matrix.setRotate(degrees);
            matrix.postScale(-1.0f, 1.0f);
            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
            // Bytes that do not decode leave result false, and no file is touched.
            if (bitmap != null) {
                rotatedBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                false);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                result = BitmapUtils.saveBitmap(rotatedBitmap, file, Bitmap.CompressFormat.JPEG, 70);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (rotatedBitmap != null) {
                rotatedBitmap.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return result;
    }
}
