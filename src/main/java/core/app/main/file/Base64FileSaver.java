/*
 * Two static file helpers: save decodes Base64 text into a file, and compressImage writes a
 * smaller JPEG copy of a picture into the app cache.
 */
package core.app.main.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import d.g.q.c.AppContext;

/**
 * Writes Base64 data to a file; makes compressed copies of pictures for upload.
 */
public class Base64FileSaver {

    public static void save(String base64, String path) {
        File file = new File(path);
        // Missing parent directories are created; an existing file at the path is overwritten.
        file.getParentFile().mkdirs();
        // Bad Base64 and write errors are only printed, so the caller cannot tell that nothing was
        // written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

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
            // createTempFile gives each copy a unique name, so repeated copies of the same picture
            // do not overwrite each other.
            File file = File.createTempFile("compress_", ".jpg", AppContext.getInstance().getContext().getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // The bitmap is released on every path once the decode has succeeded.
            bitmap.recycle();
        }
    }
}
