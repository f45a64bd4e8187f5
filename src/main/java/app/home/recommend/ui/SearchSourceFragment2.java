/*
 * Runs a search screen that holds two child fragments in one container: a list of suggested words
 * and a list of results. A keyword passed in the arguments decides whether the soft keyboard
 * opens. Once the stored search history has loaded, that keyword is recorded in the history. Words
 * picked in either child go through switchContent, which shows the tips, shows the results, or
 * saves a non-blank word and hides both; they are also passed to the listener the host set.
 * historyList is the in-memory copy of stored history that saveHistory checks to choose between an
 * update and an insert.
 */
package app.home.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fanzhou.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.client.common.util.NetworkUtils2;
import app.search.SearchResultFragment;
import app.history.SearchHistory;
import app.history.dao.SearchHistoryDao;
import app.base.util.StringUtils;

import app.home.recommend.MessageCallback;
import app.home.recommend.callback.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@NBSInstrumented
public class SearchSourceFragment2 extends BaseFragment {

    /**
     * Argument key read in onCreateView; it is removed from the arguments once its keyword has
     * been saved.
     */
    public static final String KEYWORD_EXTRA = "keyword";
    /**
     * Id of the single history loader; onCreateLoader adds the background query only when asked
     * for this id.
     */
    public static final int LOADER_ID = 63897;
    public Activity hostActivity;
    public SearchSourceTipFragment tipFragment;
    public SearchResultFragment resultFragment;
    /**
     * Type written on new history entries and used to filter the stored history the loader reads.
     */
    public int searchType = 42;
    public MessageListener listener;
    public String keyword;
    public SearchHistoryDao historyDao;
    /**
     * Newest entries are inserted at index 0; entries read from storage are appended when the
     * loader finishes.
     */
    public List<SearchHistory> historyList = new ArrayList<>();
    public NBSTraceUnit _nbs_trace;

    public static SearchSourceFragment2 newInstance() {
        return new SearchSourceFragment2();
    }

    /**
     * Scans from the front and returns the position of the first entry whose keyword equals word,
     * or -1 when none matches or the list is empty. nextIndex is read before next() so the index
     * belongs to the entry being tested; for keywords ["a", "b", "b"] and word "b" the result is
     * 1.
     */
    public static int indexOfWord(String word, List<SearchHistory>wordList) {
        int result = -1;
        for (ListIterator<SearchHistory> it = wordList.listIterator(); it.hasNext(); ) {
            int index = it.nextIndex();
            if (it.next().getKeyword().equals(word)) {
                result = index;
                break;
            }
        }

        return result;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the window calls in onCreateView and for the loader context, so those run only
        // after attach.
        this.hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2", container);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString(KEYWORD_EXTRA);
        }

        // With no keyword the keyboard is shown so the user can type; with a keyword it is hidden,
        // because that keyword is saved as soon as history loads.
        if (StringUtils.isEmpty(keyword)) {
            hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // The layout must contain flContainer, the container into which initChildFragments adds
        // both children.
        View view = inflater.inflate(R.layout.activity_common_fragment, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2");
        return view;
    }

    private void initChildFragments() {
        FragmentManager childFragMan = getChildFragmentManager();
        // Children restored after a configuration change are taken up again, not added twice.
        tipFragment = (SearchSourceTipFragment) childFragMan.findFragmentByTag("tip");
        resultFragment = (SearchResultFragment) childFragMan.findFragmentByTag("result");
        // A new tip child is created and added only when no restored one was found under the tag.
        if (tipFragment == null) {
            tipFragment = new SearchSourceTipFragment();
            childFragMan.beginTransaction().add(R.id.flContainer, tipFragment, "tip").commitAllowingStateLoss();
        }
        // Listeners are plain fields, so they are set again on restored children as well as on new
        // ones.
        tipFragment.setListener(tipListener);

        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
            Bundle resultArgs = new Bundle();
            resultArgs.putInt("searchType", 42);
            resultFragment.setArguments(resultArgs);
            getChildFragmentManager().beginTransaction().add(R.id.flContainer, resultFragment, "result").commitAllowingStateLoss();
        }
        resultFragment.setOnSearchListener(resultListener);
        resultFragment.setEmbedded(true);
    }

    /**
     * Order matters: historyDao is used by the loader's background query and by saveHistory, and
     * the children must exist before onLoadFinished can call saveHistory, which refreshes
     * resultFragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyDao = SearchHistoryDao.getInstance(hostActivity);
        initChildFragments();
        initLoader();
    }

    private void initLoader() {
        // Destroying first means initLoader builds a fresh loader rather than reusing a retained
        // one, so history is queried again each time the view is created.
        getLoaderManager().destroyLoader(LOADER_ID);
        getLoaderManager().initLoader(LOADER_ID, null, new SearchLoaderCallbacks());
    }

    /**
     * An existing keyword gets its count raised by one and its time reset before it is updated, so
     * "java" stored with count 3 becomes 4. A new keyword starts at count 1 and is added both to
     * the front of historyList and to storage. The result child is refreshed after either case.
     */
    private void saveHistory(String keyword) {
        int wordIndex = indexOfWord(keyword, historyList);
        SearchHistory history;
        // The bounds check lets -1 from indexOfWord fall through to the insert branch.
        if (0 <= wordIndex && wordIndex < historyList.size()) {
            history = historyList.get(wordIndex);
            if (history != null) {
                history.setCount(history.getCount() + 1);
                history.setTime(System.currentTimeMillis());
                // 修改历史记录
                historyDao.update(history);
            }
        } else {
            history = new SearchHistory();
            history.setCount(1);
            history.setTime(System.currentTimeMillis());
            history.setKeyword(keyword);
            history.setType(searchType);
            // 新增历史记录
            historyList.add(0, history);
            historyDao.insert(history);
        }
        resultFragment.refresh();
    }

    /**
     * Three cases: showTip sets the tip query, which loads after a delay, and shows tips over
     * results; a blank keyword such as null shows results and hides tips; any other keyword is
     * saved to history and both children are hidden.
     */
    public void switchContent(boolean showTip, String keyword) {
        if (showTip) {
            tipFragment.setQuery(keyword);
            getChildFragmentManager().beginTransaction().hide(resultFragment).show(tipFragment).commitAllowingStateLoss();
        } else if (NetworkUtils2.isBlank(keyword)) {
            getChildFragmentManager().beginTransaction().show(resultFragment).hide(tipFragment).commitAllowingStateLoss();
        } else {
            saveHistory(keyword);
            getChildFragmentManager().beginTransaction().hide(resultFragment).hide(tipFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Given to the tip child; a picked word is saved and the children are switched before the word
     * goes to the outer listener.
     */
    public MessageCallback tipListener = new MessageCallback() {
        @Override
        public void onMessage(String msg) {
            switchContent(false, msg);
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    };

    /**
     * Given to the result child; here the outer listener hears the query before switchContent
     * saves it.
     */
    public SearchResultFragment.OnSearchListener resultListener = new SearchResultFragment.OnSearchListener() {
        @Override
        public void onSearch(String q) {
            if (listener != null) {
                listener.onMessage(q);
            }
            switchContent(false, q);
        }
    };

    public final class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Built with null arguments, as initLoader passes none.
            DataLoader loader = new DataLoader(hostActivity, args);
            if (id == LOADER_ID) {
                loader.setOnLoadingListener(new DataLoader.OnLoadingListener() {
                    @Override
                    public void onLoadingInBackground(DataLoader loader, Result data) {
                        // The background step reads stored history of this type; a null result
                        // becomes an empty list so onLoadFinished can append it.
                        List<SearchHistory> list = historyDao.queryByType(searchType);
                        if (list == null) {
                            list = new ArrayList<SearchHistory>();
                        }
                        data.setData(list);
                        data.setStatus(1);
                    }
                });
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            int id = loader.getId();
            // The loader is used once: it is destroyed as soon as its data arrives, and initLoader
            // creates a new one next time.
            getLoaderManager().destroyLoader(id);

            // Arguments are saved only after the stored history has been added to historyList.
            // That way indexOfWord can find an existing entry and update it instead of inserting a
            // second one. Clearing keyword and its argument afterwards keeps it from being saved
            // again, also when the view is made anew.
            if (id == LOADER_ID) {
                //noinspection unchecked
                historyList.addAll((ArrayList<SearchHistory>) data.getData());
                if (!StringUtils.isEmpty(keyword)) {
                    saveHistory(keyword);
                    keyword = null;
                    getArguments().remove(KEYWORD_EXTRA);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * The lifecycle overrides below wrap each super call with the tracing library's begin and end
     * calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchSourceFragment2.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchSourceFragment2.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchSourceFragment2.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SearchSourceFragment2.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceFragment2");
    }
}
