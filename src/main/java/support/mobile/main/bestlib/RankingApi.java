/*
 * Fetches a URL's text and falls back to the network error string resource.
 */
package support.mobile.main.bestlib;

import com.elnoren.mobile.R;

import d.g.q.c.AppContext;
import shared.tools.util.HttpUtils;

/**
 * Requests of the ranking whose answer is plain text.
 */
public class RankingApi {

    /**
     * Blocking GET: the answer's text, or the network error text when there is no answer.
     */
    public static String request(String url) {
        // Only null counts as failure here, so an empty string is returned as an answer.
        String text = HttpUtils.getString(url);
        return text != null ? text : AppContext.getInstance().getContext().getString(R.string.network_error);
    }
}
