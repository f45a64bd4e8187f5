/*
 * Shows a paged, selectable list of note records fetched from NoteDatabase, using a code taken
 * from the host's message bundle, and grows it by polling every 30 seconds, with the timer stopped
 * while the fragment is hidden. Pull-to-refresh, scrolling to the end and the timer all lead into
 * loadData, which reads pageIndex and either replaces dataList or appends to it. The loading flag
 * keeps only one query in flight, and load-more paths undo their pageIndex increment when a query
 * is skipped, fails or returns nothing. Selecting rows records their positions and sends the
 * parsed selected items to the host listener, and each successful load reports the list size back
 * to it. setMessageSource must be called before any load can run.
 */
package app.note.interact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.refresh.LoadMoreFooter2;
import app.core.refresh.footer.LoadMoreFooterBase;
import app.core.refresh.listener.RefreshListener;
import app.json.JsonParser;
import app.net.ResultCallback;
import app.note.db.NoteDatabase;
import app.note.interact.adapter.FlowDataAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
@NBSInstrumented
public class FlowDataFragment extends Fragment {

    /**
     * Page size used both to set the list's load-more count and to work out which page the timer
     * reloads from; it is static and not final, so a change affects every instance.
     */
    private static int PAGE_SIZE = 20;

    private View rootView;

    /**
     * Incremented before a load-more query and decremented again when that query is skipped, fails
     * or returns no rows, so it only stays advanced when a page actually arrived.
     */
    private int pageIndex = 0;//当前页数
    private PullToRefreshRecyclerView recyclerView;
    private boolean paused = false;
    /**
     * Handed to the adapter and only changed in place (clear, addAll, set), never reassigned, so
     * the reference the adapter was given stays the one being filled.
     */
    private JSONArray dataList = new JSONArray();
    private FlowDataAdapter adapter;
    private RefreshListener refreshListener;
    /**
     * Adapter positions of checked rows; cleared when a refresh brings new rows, because the old
     * positions would then point at different records.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    private Timer timer;
    private TimerTask timerTask;
    /**
     * True while a queryNotes call is outstanding; the timer, swipe and scroll paths all pass
     * through the check in loadData, so only one query runs at a time.
     */
    private boolean loading = false;
    private InteractHost.InteractListener messageSource;
    private NoteDatabase database;
    // Triggered by the timer: reloads starting from the page that holds the end of the list
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dataList != null && dataList.size() > 0) {
                // With 40 rows the remainder is 0, so pageIndex becomes 1 and then 2 after the
                // increment; with 25 rows it is also 1 and then 2. Either way the fetch appends
                // rather than replaces.
                if (dataList.size() % PAGE_SIZE == 0) {
                    pageIndex = dataList.size() / PAGE_SIZE - 1;
                } else {
                    pageIndex = dataList.size() / PAGE_SIZE;
                }
                pageIndex++;
                loadData(false);
            } else {
                // An empty list falls back to a full refresh from page 0.
                pageIndex = 0;
                loadData(true);
            }
        }
    };
    private NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS calls in each lifecycle method wrap the super call for tracing.
        NBSTraceEngine.startTracingInFragment(FlowDataFragment.class.getName());
        super.onCreate(savedInstanceState);
        database = new NoteDatabase(getActivity());
        NBSFragmentSession.fragmentOnCreateEnd(FlowDataFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment", container);
        // The inflated view is kept when the view is recreated, so a second call returns it
        // without reloading or restarting the timer.
        if (rootView != null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_flow_data, container, false);
        recyclerView = rootView.findViewById(R.id.scroll_data_list);

        setupViews();
        pageIndex = 0;

        // The first load replaces the list from page 0, then polling begins, with its first tick
        // 30 seconds later.
        loadData(true);
        startTimer();
        NBSFragmentSession.fragmentOnCreateViewEnd(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
        return rootView;
    }

    private void setupViews() {
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadData(false);

            }
        };

        // Reads the stored login id for the adapter; an absent key gives an empty string.
        SharedPreferences share = getActivity().getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        String userId = share.getString("login_user_id", "");
        adapter = new FlowDataAdapter(getActivity(), dataList, userId, new FlowDataAdapter.FlowDataItemListener() {
            @Override
            public void onItemSelected(boolean isSelected, int position) {
                if (isSelected) {
                    selectedPositions.add(position);

                } else {
                    selectedPositions.remove(position);

                }

                // The selection flag is stored under the key "isSeleced" in the row's data object,
                // the row is written back and then redrawn.
                JSONObject json = dataList.getJSONObject(position);
                JSONObject itemData = json.getJSONObject("data");
                itemData.put("isSeleced", isSelected);
                json.put("data", itemData);
                dataList.set(position, json);
                adapter.notifyItemChanged(position);
                // The whole selection is rebuilt from every stored position on each toggle and
                // sent to the host; HashSet order is unspecified, so the list is not in row order.
                List<VoiceNoteItem> list = new ArrayList<>();
                if (selectedPositions != null) {
                    for (int pos : selectedPositions) {
                        VoiceNoteItem item = JsonParser.parseObject(dataList.getJSONObject(pos).getJSONObject("data").toJSONString(), VoiceNoteItem.class);
                        list.add(item);
                    }
                }

                messageSource.onNotesLoaded(list);
            }
        });


        LoadMoreFooterBase footer = new LoadMoreFooter2(getActivity(), recyclerView.getRecyclerView());
        footer.setLoadingText(getResources().getString(R.string.loading));
        footer.setFooterHeight(100);
        // Load-more is configured for PAGE_SIZE rows per page, matching the page arithmetic in the
        // handler.
        recyclerView.setLoadMoreCount(PAGE_SIZE);
        recyclerView.setLoadMoreFooter(footer);
        recyclerView.setSwipeEnable(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshListListener(refreshListener);
        // Reaching the end of the list and pulling down both go through refreshListener, so their
        // page handling lives in one place.
        recyclerView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                if (refreshListener != null)
                    refreshListener.onLoadMore();
            }
        });
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
        View empty = View.inflate(getActivity(), R.layout.no_data_tip_layout, null);
        recyclerView.setEmptyView(empty);
        recyclerView.setLoadmoreString(getResources().getString(R.string.loading));
        recyclerView.setAdapter(adapter);
    }

    private void startTimer() {
        // Any running timer is stopped first, so repeated calls never leave two timers posting
        // ticks.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The timer runs on its own thread, so it only posts message 1, and the
                    // handler performs the load on the handler's thread.
                    handler.sendEmptyMessage(1);
                }
            };
            // First tick 30000 ms after scheduling, then one every 30000 ms.
            timer.schedule(timerTask, 30000, 30000);
        }
    }

    /**
     * Does nothing for fields that are already null, so it can be called before any timer exists.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Polling restarts only once the view exists and the fragment is shown; hiding it stops
        // the timer and clears paused.
        if (rootView != null && !paused && isVisibleToUser) {
            startTimer();
        } else if (!isVisibleToUser) {
            paused = false;
            cancelTimer();
        }
    }


    private void loadData(final boolean refresh) {
        // Nothing is queried until setMessageSource has supplied a listener whose bundle is
        // non-null.
        if (messageSource != null) {
            Bundle params = messageSource.getMessage();
            if (params != null) {
                String code, helpPass = params.getString("helperPass"), codeStr = params.getString("codeStr");
                int userType = params.getInt("userType");
                // helperPass is used when non-empty, otherwise codeStr.
                code = TextUtils.isEmpty(helpPass) ? codeStr : helpPass;
                if (loading) {
                    // A load-more that finds a query already running gives back its page
                    // increment, so the next attempt asks for the same page.
                    if (!refresh)
                        pageIndex--;
                    return;
                }
                loading = true;
                database.queryNotes(userType, pageIndex, 3, code, new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loading = false;
                        // A null result clears loading but leaves the list and the spinners as
                        // they were.
                        if (data != null) {
                            JSONArray newData = data.getJSONArray("data");
                            boolean hasMore = false;
                            // No rows on a load-more means the end was reached: a toast says it is
                            // the last row, the page is given back and hasMore stays false. No
                            // rows on a refresh keeps the old list and leaves load-more enabled.
                            if (newData == null || newData.size() <= 0) {
                                if (!refresh) {
                                    Toast.makeText(getActivity(), "已经是最后一行！", Toast.LENGTH_SHORT).show();
                                    pageIndex--;
                                } else {
                                    hasMore = true;
                                }
                            } else {
                                if (refresh) {
                                    selectedPositions.clear();
                                    dataList.clear();
                                    dataList.addAll(newData);
                                } else {
                                    dataList.addAll(newData);
                                }
                                hasMore = true;
                            }

                            adapter.notifyDataSetChanged();
                            recyclerView.stopRefreshing();

                            recyclerView.stopLoadingMore();
                            recyclerView.setLoadMoreState(hasMore, false);
                            recyclerView.setEnabled(true);
                            // After every successful load the list jumps to its last row, and the
                            // row count is sent to the host as flowDataOffset.
                            recyclerView.scrollToPosition(dataList.size() - 1);
                            Bundle result = new Bundle();
                            result.putInt("flowDataOffset", dataList.size());
                            messageSource.onSyncUpdated(result);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The list stays as it was. A failed load-more undoes the increment, so
                        // that page is asked for again, and the spinners stop.
                        loading = false;
                        if (!refresh)
                            pageIndex--;
                        recyclerView.stopRefreshing();
                        recyclerView.stopLoadingMore();
                    }
                });
            }
        }
    }

    /**
     * Both loadData and the selection callback use this listener, so it has to be set before the
     * first load for data to appear.
     */
    public void setMessageSource(InteractHost.InteractListener messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        // Drops a tick the timer may already have queued, so no load starts after destruction.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FlowDataFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FlowDataFragment.class.getName(), "com.chaoxingcore.recordereditor.activity.syncClass.FlowDataFragment");
    }
}
