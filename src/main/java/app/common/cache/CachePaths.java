/*
 * Hands the URL and size type to ImagePathUtils.getCachePath, which defines how paths are made.
 */
package app.common.cache;

import support.common.file.ImagePathUtils;

/**
 * Where an image of a URL is cached, one file per URL and size type.
 */
public class CachePaths {

    public static String getImagePath(String url, String type) {
        return ImagePathUtils.getCachePath(url, type);
    }
}
