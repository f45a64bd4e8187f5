package app.main.common.image;

/**
 * Image URLs that ask the server for a given size.
 */
public class ImageUrlUtils {

    /**
     * The URL with w, h and mode (how the image is fitted) added to its query.
     */
    public static String getSizedUrl(String url, int w, int h, int mode) {
        // For example, "a.png?v=2" with 100, 50 and 1 gives "a.png?v=2&w=100&h=50&mode=1".
        return url + (url.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h + "&mode=" + mode;
    }
}
