package app.core.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import d.g.q.c.AppContext;

/**
 * Picture files for upload.
 */
public class Base64FileSaver {

    /**
     * Writes a JPEG copy of the picture at quality 80 to the cache and returns its path, or null
     * when the file is no picture or cannot be written.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        try {
            File file = File.createTempFile("compress_", ".jpg", AppContext.getInstance().getContext().getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
