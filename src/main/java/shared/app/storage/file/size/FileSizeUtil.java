/*
 * Reports a file's size in bytes, read straight from File.length.
 */
package shared.app.storage.file.size;

import java.io.File;

/**
 * File sizes.
 */
public class FileSizeUtil {

    /**
     * The size in bytes; 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file.length();
    }
}
