/*
 * Gives the cache file path for an image URL and size type by delegating to ImagePathUtils.
 */
package lib.cache;

import support.common.file.ImagePathUtils;

/**
 * Where an image of a URL is cached, one file per URL and size type.
 */
public class ImageCache {

    public static String getPath(String url, String type) {
        return ImagePathUtils.getCachePath(url, type);
    }
}
