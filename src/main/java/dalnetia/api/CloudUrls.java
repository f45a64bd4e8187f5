/*
 * Builds full request URLs as Strings with String.format, filling the placeholders in argument
 * order. They cover searches, sorted listings, a file page and a status address. Values are
 * inserted as given without URL encoding, so a keyword containing & or spaces changes the query
 * unless the caller encodes it first.
 */
package dalnetia.api;

/**
 * 获得URL的方法
 *
 */
public final class CloudUrls {

    /**
     * showCollect meets a %s, which prints the int as its decimal text just as %d would, so 1
     * gives showCollect=1.
     */
    public static String searchPersonalFiles(String puid, String keyword, int size, int page, String fldid,
                                             int showCollect) {
        String url = "https://files.example/api/searchByName?puid=%s&kw=%s&size=%d&page=%d&fldid=%s&showCollect=%s";
        return String.format(url, puid, keyword, size, page, fldid, showCollect);
    }

    public static String searchSarepanFiles(String puid, String keyword, int size, int page, String fid) {
        String url = "https://files.example/api/sarepan/search?puid=%s&kw=%s&size=%d&page=%d&fid=%s&showCollect=1";
        return String.format(url, puid, keyword, size, page, fid);
    }

    public static String searchShareFiles(String puid, String keyword, String shareid, int size, int page, String fldid,
                                          int showCollect) {
        String url = "https://files.example/api/share/searchByName?puid=%s&kw=%s&shareid=%s&size=%d&page=%d&fldid=%s&showCollect=%s";
        return String.format(url, puid, keyword, shareid, size, page, fldid, showCollect);
    }

    public static String getFileUrl(String fldid) {
        String url = "https://files.example/external/m/file/%s";
        return String.format(url, fldid);
    }

    public static String getSortedFilesUrl(String puid, String type, int size, int page) {
        String url = "https://files.example/api/sortedfiles?puid=%s&type=%s&size=%d&&page=%d";
        return String.format(url, puid, type, size, page);
    }

    public static String getSarepanSortedFilesUrl(String puid, String type, int size, int page, String fid) {
        String url = "https://files.example/api/sarepan/sortedfiles?puid=%s&type=%s&size=%d&page=%d&fid=%s";
        return String.format(url, puid, type, size, page, fid);
    }

    /**
     * Concatenated rather than formatted, so a null d is appended as the text null.
     */
    public static String getStatusUrl(String d) {
        return "http://media.example/status?&d=" + d;
    }
}
