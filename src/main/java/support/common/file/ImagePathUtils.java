/*
 * Derives cache paths under the app's cache folder. Image paths are the MD5 of the URL plus a
 * suffix, under "images", so the same URL always maps to the same file; other files keep their own
 * names under "files". Each call creates the folder if it is missing.
 */
package support.common.file;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import d.g.q.c.AppContext;

/**
 * Where images and media files are kept: under the app's cache folder, an image under a name made
 * from its URL.
 */
public class ImagePathUtils {

    private static File dir(String name) {
        File dir = new File(AppContext.getInstance().getContext().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getCachePath(String url, String suffix) {
        try {
            // MD5 gives 16 bytes. BigInteger with sign 1 reads them as positive, and %032x pads
            // with leading zeros, so every name is exactly 32 hex digits, then the suffix, such as
            // ".jpg".
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir("images"), String.format("%032x", new BigInteger(1, md5)) + suffix).getAbsolutePath();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String getCachePath(String url) {
        return getCachePath(url, "");
    }

    public static String getPath(String url) {
        return getCachePath(url, "");
    }

    /**
     * A path for a new file of the given name.
     */
    public static String createFilePath(String name) {
        return new File(dir("files"), name).getAbsolutePath();
    }
}
