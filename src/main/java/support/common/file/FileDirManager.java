/*
 * One shared instance returns folders under StorageUtils.appDir, calling mkdirs on every call so
 * the caller needs no existence check.
 */
package support.common.file;

import com.app.common.StorageUtils;

import java.io.File;

/**
 * The app's folders on the shared storage.
 */
public class FileDirManager {
    private static final FileDirManager INSTANCE = new FileDirManager();

    public static FileDirManager getInstance() {
        return INSTANCE;
    }

    /**
     * The folder of the name under the app's folder, made when missing.
     */
    public File getDir(String name) {
        File dir = new File(StorageUtils.appDir, name);
        dir.mkdirs();
        return dir;
    }
}
