package support.app.main;

/**
 * Server addresses of the settings and ranking screens. Templates hold %s for String.format.
 */
public class ApiUrls2 {
    /**
     * content (URL-encoded), email, phone, device
     */
    public static final String SUGGESTION_URL = "https://suggest.service.example/feedback?content=%s&email=%s&phone=%s&device=%s";

    /**
     * the ranked image's id
     */
    public static final String URL_PRAISE = "https://service.example/bestlibs/praise?id=%s";
}
