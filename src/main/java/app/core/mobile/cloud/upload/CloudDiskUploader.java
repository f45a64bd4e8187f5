/*
 * One shared instance whose uploadFile overloads forward to CloudUploader.upload, with or without
 * extra request parameters.
 */
package app.core.mobile.cloud.upload;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import core.app.main.cloud.upload.CloudUploader;

/**
 * The cloud-disk upload under the names its callers use.
 */
public class CloudDiskUploader extends CloudUploader {
    private static final CloudDiskUploader INSTANCE = new CloudDiskUploader();

    public static CloudDiskUploader getInstance() {
        return INSTANCE;
    }

    public void uploadFile(LifecycleOwner owner, Map<String, String> params, File file, Observer<Object> observer) {
        upload(owner, params, file, observer);
    }

    public void uploadFile(LifecycleOwner owner, File file, Observer<Object> observer) {
        // Passes a new empty map when the caller has no parameters, so upload always receives a
        // map.
        upload(owner, new HashMap<String, String>(), file, observer);
    }
}
