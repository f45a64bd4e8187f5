/*
 * Saves a bitmap to a file in a chosen format and quality, creating the missing parent directories
 * first. It reports success or failure as a boolean and never throws for I/O errors.
 */
package app.mobile.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // A null bitmap writes nothing. No file or directory is created.
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        // A bare file name has no parent, and nothing is created for it. If mkdirs fails, the
        // stream below throws and false is returned.
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The result is compress's own answer. The stream is closed whichever way the call
            // ends.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Paths given as strings are always saved as JPEG at quality 90, whatever extension they
        // have.
        return saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean save(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }
}
