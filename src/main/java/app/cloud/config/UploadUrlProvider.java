/*
 * Returns CloudApi.baseUrl, read on each call and never cached.
 */
package app.cloud.config;

import dalnetia.api.CloudApi;

/**
 * Where cloud-disk uploads go.
 */
public class UploadUrlProvider {

    /**
     * The base URL of the upload service (CloudApi#uploadFile).
     */
    public static String getUploadUrl() {
        return CloudApi.baseUrl;
    }
}
