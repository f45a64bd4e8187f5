/*
 * Shows word suggestions for the current query. setQuery stores the query and posts a load 300 ms
 * later on the handler. When the load runs, it asks the view model for tips for that query. The
 * view model's live data delivers the response, and on success the adapter gets the query as its
 * highlight and the words as its rows. A tapped word goes to the MessageCallback, and a pending
 * load is removed when the view is destroyed.
 */
package app.home.recommend.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.homepage.viewmodel.SearchSourceTipViewModel;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.core.lib.network.ApiResponse;

import app.home.recommend.MessageCallback;

import java.util.List;

@NBSInstrumented
public class SearchSourceTipFragment extends BaseFragment {
    public RecyclerView wordRecycler;
    public SearchSourceTipAdapter adapter;
    /**
     * Bound to the looper of the thread that creates the fragment; it carries the delayed tip
     * loads.
     */
    public Handler handler = new Handler();
    /**
     * Starts empty so highlight and load code never see null before setQuery.
     */
    public String query = "";
    public MessageCallback listener;
    public SearchSourceTipViewModel viewModel;
    public NBSTraceUnit _nbs_trace;

    private void initView(View view) {
        wordRecycler = view.findViewById(R.id.rvWord);
        wordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchSourceTipAdapter(getContext());
        // A tapped suggestion is passed to the outer callback only when one is set.
        adapter.setListener(new SearchSourceTipAdapter.OnWordSelectedListener() {
            @Override
            public void onWordSelected(String word) {
                if (listener != null) {
                    listener.onMessage(word);
                }
            }
        });
        wordRecycler.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment", container);
        View view = inflater.inflate(R.layout.layout_source_search_word_tip, null);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending tip load so none starts after the view is gone.
        handler.removeCallbacks(queryRunnable);
    }

    /**
     * Reads query when it runs, not when posted, so a delayed load always uses the latest query.
     * It needs viewModel, which is set in onViewCreated.
     */
    public Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.loadTips(SearchSourceTipFragment.this, query);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model and its data outlive a view recreated on
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(SearchSourceTipViewModel.class);
        // The view is the lifecycle owner, so updates are delivered only while it is started and
        // stop when the view is destroyed.
        viewModel.getTipWords().observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<List<String>> apiResponse) {
                // A failed response leaves the shown words as they were.
                if (apiResponse.isSuccess()) {
                    // The highlight goes first because setWords triggers the redraw that reads it.
                    adapter.setHighlight(query);
                    adapter.setWords(apiResponse.data);
                }
            }
        });
    }

    /**
     * Each call posts another runnable without removing earlier ones; two calls 100 ms apart give
     * two loads, and both read the second query.
     */
    public void setQuery(String query) {
        this.query = query;
        // Load the tips after a short delay
        handler.postDelayed(queryRunnable, 300L);
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchSourceTipFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchSourceTipFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchSourceTipFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SearchSourceTipFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.SearchSourceTipFragment");
    }
}
