/*
 * Reads the cookies that the platform's WebView cookie store holds for the portal, and sets a puid
 * cookie there for the signed-in user.
 */
package app.client.mobile.web;

import android.content.Context;
import android.webkit.CookieManager;

import com.elnoren.study.account.AccountManager;

/**
 * The cookies that tell the app's web pages who the signed-in user is.
 */
public class CookieHelper {
    private static final String DOMAIN = "https://portal.example";

    /**
     * The cookie text of the web pages' domain; "" when there is none.
     */
    public static String getCookies(Context context) {
        String cookies = CookieManager.getInstance().getCookie(DOMAIN);
        return cookies == null ? "" : cookies;
    }

    public static void initCookies(Context context) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // An empty puid sets nothing, so no empty puid cookie is ever written.
        if (!puid.isEmpty()) {
            // The leading dot in the domain attribute sends the cookie to the portal's subdomains
            // as well.
            CookieManager.getInstance().setCookie(DOMAIN, "puid=" + puid + "; domain=.portal.example; path=/");
        }
    }
}
