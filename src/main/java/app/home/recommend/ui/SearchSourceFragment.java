/*
 * Shows two child fragments in one container: a web viewer with search results and a suggestion
 * list, only one of them visible at a time. When a suggestion is picked, the word goes to the
 * registered callback and then a search runs for it. Searching URL-encodes the query, appends it
 * to searchUrl and loads it in the viewer. The search_url argument, when not empty, replaces the
 * default base URL. The lifecycle overrides wrap the superclass calls with performance tracing
 * calls.
 */
package app.home.recommend.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.LogUtils;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.common.util.StringUtil;
import app.home.recommend.MessageCallback;

import java.net.URLEncoder;

/**
 * 搜索源Fragment
 */
@NBSInstrumented
public class SearchSourceFragment extends BaseFragment {

    /**
     * The two children, looked up by the tags "result" and "suggest" or created in onViewCreated.
     * showSearchOrSuggest expects both to be set.
     */
    public WebAppViewerFragment resultFragment;
    public SearchSourceTipFragment suggestFragment;
    public WebViewerParams viewerParams;
    /**
     * Base URL; the encoded query is appended directly after the trailing sw= parameter.
     */
    public String searchUrl = "https://m.search.example/search?topsearch=1&sw=";
    /**
     * Optional listener told of each picked suggestion before the search runs.
     */
    public MessageCallback callback;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchSourceFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchSourceFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment", container);
        // Read before the children are created, so the first search already uses the URL from the
        // arguments.
        readSearchUrlArgument();
        View v = inflater.inflate(R.layout.activity_common_fragment, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment");
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChildFragments();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchSourceFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SearchSourceFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment");
    }

    /**
     * 初始化内嵌的子Fragment
     */
    private void initChildFragments() {
        // viewerParams is always new. A result fragment restored after recreation only gets it on
        // the next load call.
        viewerParams = new WebViewerParams();
        // Children restored after a configuration change are taken up again, not added twice.
        resultFragment = (WebAppViewerFragment) getChildFragmentManager().findFragmentByTag("result");
        if (resultFragment == null) {
            resultFragment = WebAppViewerFragment.newInstance(viewerParams);
            getChildFragmentManager().beginTransaction().add(R.id.flContainer, resultFragment, "result").commit();
        }

        suggestFragment = (SearchSourceTipFragment) getChildFragmentManager().findFragmentByTag("suggest");
        if (suggestFragment == null) {
            suggestFragment = new SearchSourceTipFragment();
            getChildFragmentManager().beginTransaction().add(R.id.flContainer, suggestFragment, "suggest").commit();
        }
        // Set every time, because a restored suggestion fragment does not carry the listener over.
        suggestFragment.setListener(suggestListener);
    }

    private void readSearchUrlArgument() {
        if (getArguments() != null) {
            String url = getArguments().getString("search_url");
            if (!StringUtil.isEmpty(url)) {
                searchUrl = url;
            }
        }
    }

    /**
     * Forwards the picked word to the callback first, if one is set, and then shows its search
     * results.
     */
    public MessageCallback suggestListener = new MessageCallback() {
        @Override
        public void onMessage(String word) {
            if (callback != null) {
                callback.onMessage(word);
            }
            showSearchOrSuggest(false, word);
        }
    };

    /**
     * When showSuggest is true, suggestions for query are loaded and their list is shown. When false,
     * the search result is loaded and shown.
     */
    public void showSearchOrSuggest(boolean showSuggest, String query) {
        // Each change of visibility uses its own transaction, hiding one child and showing the
        // other. Both children must already exist, that is after onViewCreated.
        if (showSuggest) {
            suggestFragment.setQuery(query);
            getChildFragmentManager().beginTransaction().hide(resultFragment).commit();
            getChildFragmentManager().beginTransaction().show(suggestFragment).commit();
        } else {
            try {
                // Encoded as form data, so "a b" becomes "a+b". If encoding or loading throws, the
                // error is logged and which child is visible stays unchanged.
                query = URLEncoder.encode(query, "UTF-8");
                viewerParams.setUrl(searchUrl + query);
                resultFragment.load(viewerParams);
                getChildFragmentManager().beginTransaction().hide(suggestFragment).commit();
                getChildFragmentManager().beginTransaction().show(resultFragment).commit();
            } catch (Exception e) {
                LogUtils.e(e.toString(), e);
            }
        }
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }
}
