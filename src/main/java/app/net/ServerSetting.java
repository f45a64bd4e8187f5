/*
 * Lets a single system property point every server URL of the app at another base URL. get reads
 * the property, and redirect rewrites one URL to use it.
 */
package app.net;

/**
 * The one setting that sends the app's server hosts somewhere else: the system property
 * {@value #PROPERTY}, a base URL such as {@code http://127.0.0.1:8080}. Without it every URL is
 * used as the code builds it.
 */
public class ServerSetting {
    public static final String PROPERTY = "elnoren.server";

    public static String get() {
        String value = System.getProperty(PROPERTY);
        // An empty value counts the same as no setting.
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Swaps the scheme, host and port of an absolute http(s) URL for the setting's, keeping its
     * path and query.
     */
    public static String redirect(String url) {
        String base = get();
        // Relative URLs, null and non-http schemes are returned unchanged.
        if (base == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // The host part runs from just after "//" up to the first '/', '?' or '#', or to the end
        // of the string.
        int start = url.indexOf("//") + 2;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }
}
