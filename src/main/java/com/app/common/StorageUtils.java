/*
 * A single static path under the shared storage root, fixed when the class loads; nothing here
 * creates the folder.
 */
package com.app.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on the shared storage.
 */
public class StorageUtils {
    public static File appDir = new File(Environment.getExternalStorageDirectory(), "Elnoren");
}
