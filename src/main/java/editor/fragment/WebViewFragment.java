/*
 * Hosts a WebView that loads the url passed to newInstance and keeps the page's stored user entry
 * in line with the userId and userName given to the fragment. onCreateView reads the arguments,
 * configures the WebView, and registers a page client, a chrome client and the WebBridge object
 * under the name androidjsbridge before loading the url. When a page finishes, a script reads the
 * saved user entry from localStorage and passes it to WebBridge.getUserInfo, which calls
 * storeUserInfo to rewrite the entry when it is missing or belongs to another user id. Script
 * helpers are injected through javascript: URLs, with one load defining a function and a second
 * load calling it.
 */
package editor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.PlayerActivity;
import com.chaoxingcore.recordereditor.activity.WebPageActivity;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import app.json.JsonParser;
import app.recorder.util.ViewportHelper;

@NBSInstrumented
public class WebViewFragment extends Fragment {

    /**
     * Prefix of URLs the page uses to signal the app. Such loads are consumed in
     * shouldOverrideUrlLoading, and one containing NOTIFICATION_READY makes the app tell the page
     * that it runs on android.
     */
    public static final String JS_BRIDGE_SCHEME = "jsbridge://";
    public static final String NOTIFICATION_READY = "NotificationReady";
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * url, userId and userName come from the arguments; userId and userName are the values
     * storeUserInfo writes into the page's localStorage.
     */
    public String url;
    public String userId;
    public String userName;
    // trace handle of the performance monitoring agent
    public NBSTraceUnit traceUnit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(WebViewFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.WebViewFragment", container);
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress_webview);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            userId = getArguments().getString("userId");
            userName = getArguments().getString("userName");
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setDatabaseEnabled(true);
        // The page sees this fixed user agent string instead of the WebView default.
        webSetting.setUserAgentString("ExampleReader");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSafeBrowsingEnabled(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Downloads are not handled inside the WebView; the URL goes to a VIEW intent so another
        // app can open it, and startActivity throws if no app can handle it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // Whenever the visible area's height or top changes, the resize script is applied again so
        // the page's scrolling rules follow the new viewport.
        ViewportHelper.register(getActivity(), new ViewportHelper.ViewportListener() {
            @Override
            public void onOverallHeightChanged(int overallHeight) {
                injectResizeScript();
            }

            @Override
            public void onTopChanged(int top) {
                injectResizeScript();
            }
        });
        NBSWebViewClient pageClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Defines judgeUserInfo, which reads the saved user entry from localStorage and
                // passes it to the bridge's getUserInfo; the next load runs it.
                webView.loadUrl("javascript:function judgeUserInfo() { var userName= window.localStorage.getItem('elnoren_user_infos');androidjsbridge.getUserInfo(userName);}");
                webView.loadUrl("javascript:judgeUserInfo();");
                injectResizeScript();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (url.startsWith(JS_BRIDGE_SCHEME)) {
                    if (url.contains(NOTIFICATION_READY)) {
                        webView.loadUrl("javascript:jsBridge.setDevice('android')");
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    return true;
                } else if (url.startsWith("mailto:")) {
                    // mail links are opened in the page activity as well
                } else if (url.startsWith("imgclick")) {
                    return true;
                } else if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) && !"ftp".equalsIgnoreCase(scheme)) {
                    return true;
                }
                // A link reaching this point is passed to WebPageActivity as its "url" extra, and
                // returning true keeps this WebView on its current page.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebPageActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        };
        // the client is registered through the monitoring agent
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(pageClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, pageClient);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are also shown as a short toast, and the default alert handling still
                // runs afterwards.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the user entry is written again, so every completed
                // load rewrites the entry regardless of what getUserInfo decides.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(newProgress);
                    storeUserInfo();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Registered before loadUrl so that the first page can already call getUserInfo and
        // postNotification.
        webView.addJavascriptInterface(new WebBridge(), "androidjsbridge");
        webView.loadUrl(url);
        NBSFragmentSession.fragmentOnCreateViewEnd(WebViewFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.WebViewFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(WebViewFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.WebViewFragment");
        super.onResume();
        // resumeTimers restarts JavaScript timers for all WebViews in the process, and onResume
        // restarts this WebView's own processing.
        webView.resumeTimers();
        webView.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(WebViewFragment.class.getName(),
                "com.chaoxingcore.recordereditor.fragment.WebViewFragment");
    }

    /**
     * All three values go into the arguments so that a recreated fragment reads the same url and
     * user in onCreateView.
     */
    public static WebViewFragment newInstance(String url, String userId, String userName) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("userId", userId);
        args.putString("userName", userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Methods exposed to page scripts as androidjsbridge. The WebView calls them on a background
     * thread, not on the UI thread.
     */
    public class WebBridge {

        @JavascriptInterface
        public void getUserInfo(String response) {
            // Empty text means nothing is stored, so the entry is written. Otherwise the text is
            // parsed, and the entry is rewritten only when its userid differs from this fragment's
            // userId. Example: a stored {"userid":"7"} with userId "8" triggers storeUserInfo, the
            // same entry with userId "7" does nothing, and text that yields no object leaves the
            // entry as it is.
            if (TextUtils.isEmpty(response)) {
                storeUserInfo();
            } else {
                JSONObject res = JsonParser.parseObject(response);
                if (res != null && !userId.equals(res.getString("userid"))) {
                    storeUserInfo();
                }
            }
        }


        @JavascriptInterface
        public void postNotification(String name, String query) {
            if (!TextUtils.isEmpty(name)) {
                // Only this notification name is acted on, with case ignored; all other names are
                // dropped.
                if(name.equalsIgnoreCase("getCallbackOCpopViewController")) {
                    // the page calls on the bridge's thread: the toast and the host need the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the save confirmation and notifies the host, which must be a
                            // PlayerActivity or the cast fails.
                            Toast.makeText(getActivity(), getString(R.string.note_detail_save_success), Toast.LENGTH_SHORT).show();
                            ((PlayerActivity)getActivity()).onNoteSaved();
                        }
                    });
                }
            }
        }
    }
    /**
     * Writes {"userid": userId, "realname": userName} into localStorage under elnoren_user_infos,
     * together with the current time as elnoren_user_login_time. It posts to the UI thread because
     * it is called from the bridge thread as well as from the chrome client.
     */
    private void storeUserInfo() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userInfo = new JSONObject();
                userInfo.put("userid", userId);
                userInfo.put("realname", userName);
                // escaped for the single-quoted script literal
                String userInfoJson = userInfo.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
                String js = "javascript:function prepareUserInfo() {window.localStorage.setItem('elnoren_user_infos','" + userInfoJson + "');\nwindow.localStorage.setItem('elnoren_user_login_time',(new Date()).getTime());}";
                webView.loadUrl(js);
                webView.loadUrl("javascript:prepareUserInfo();");
            }
        });
    }

    /**
     * Turns off vertical scrolling on the page body and, when the page has an element with class
     * ql-container, lets the first such element scroll horizontally. It runs when a page finishes
     * and on every viewport change.
     */
    private void injectResizeScript() {
        String js = "javascript:function resizeEditor() {"
                + "document.body.style.overflowY='hidden';"
                + "if(document.getElementsByClassName('ql-container').length>0)"
                + "document.getElementsByClassName('ql-container')[0].style.overflowX='scroll';" + "}";
        if (!TextUtils.isEmpty(js)) {
            this.webView.loadUrl(js);
            this.webView.loadUrl("javascript:resizeEditor();");
        }
    }

    /**
     * Asks the page script to save the summary note through jsBridge.trigger. Posting to the
     * WebView runs the load on the UI thread, so this method can be called from any thread.
     */
    public void triggerSaveSummary() {
        final String js = "javascript:" + "jsBridge.trigger('saveSummaryNote',{})";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(WebViewFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(WebViewFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(WebViewFragment.class.getName(), "com.chaoxingcore.recordereditor.fragment.WebViewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(WebViewFragment.class.getName(), "com.chaoxingcore.recordereditor.fragment.WebViewFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(WebViewFragment.class.getName(), isVisible());
        super.onPause();
    }
}
