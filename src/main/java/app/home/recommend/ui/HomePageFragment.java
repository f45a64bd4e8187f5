/*
 * Shows a home feed in a pull-to-refresh, swipeable list whose rows come from one item list held
 * by the view model: recent resource records, subjects, groups, banners and paged recommendations.
 * onCreateView builds the views, subscribes observers to the view model's LiveData, wires
 * listeners and starts the first load. Each observer writes its slice into that shared item list
 * and then tells the adapter to redraw. The home-data answer starts the recommendation paging, and
 * each recommend page either ends the refresh and load-more states or, when absent, marks them
 * failed. Row taps, long presses and swipe menus open records, topics, notes and web pages, pin or
 * unpin records, delete records, join groups and subscribe to subjects.
 */
package app.home.recommend.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.mobile.study.home.homepage.bean.RecommendTopic;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageFloatButton;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageHeader;
import com.elnoren.mobile.study.home.homepage.ui.view.HomePageSwipeRecyclerView;
import com.elnoren.mobile.study.home.homepage.viewmodel.HomePageViewModel;
import com.elnoren.mobile.study.record.ui.CommonRecordSortActivity;
import com.elnoren.mobile.study.record.ui.RecentRecordActivity;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.client.account.listener.AccountChangeListener;
import app.common.base.BaseFragment;
import d.g.q.c.AppContext;
import app.core.lib.network.ApiResponse;
import app.common.util.DisplayUtils;
import app.client.common.util.NetworkUtils2;
import app.client.common.toast.MessageToaster;
import app.client.widget.dialog.AlertDialogBuilder;
import app.client.mobile.resource.CourseLauncher;
import app.client.mobile.resource.ResourcePicker;
import app.client.mobile.resource.SubscriptionHelper;
import app.client.mobile.group.join.GroupApplyHelper;
import app.client.mobile.group.join.GroupJoinHelper;
import app.client.mobile.group.launch.CourseActivityLauncher;
import app.client.mobile.web.CookieHelper;
import app.home.recommend.flag.Flag;
import app.client.mobile.study.home.recommend.ui.adapter.HomePageAdapter;
import app.client.mobile.study.web.WebPageLauncher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the list, swipe-menu, load-more, refresh, click and adapter action callbacks itself,
 * so every one of these widgets reports back to this single object.
 */
@NBSInstrumented
public class HomePageFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener,
        OnItemClickListener, OnItemMenuClickListener, View.OnClickListener, HomePageAdapter.OnItemActionListener,
        OnRefreshListener, OnItemLongClickListener {

    public static final String TAG = HomePageFragment.class.getSimpleName();

    /**
     * Built in initView over the view model's item list, so it draws whatever the observers have
     * last written into that list.
     */
    public HomePageAdapter adapter;

    //list header
    public HomePageHeader header;

    /**
     * Shown or hidden by the scroll listener from the estimated scroll offset; a tap scrolls the
     * list back to the top.
     */
    public HomePageFloatButton toTopButton;

    /**
     * Created in onCreate, before the view exists, because initView reads its item list to build
     * the adapter.
     */
    public HomePageViewModel viewModel;

    /**
     * Used as the parent view passed to the group join helper.
     */
    public RelativeLayout container;

    /**
     * Only its pull-to-refresh is used; its own load-more is turned off in initView because the
     * list's footer handles paging.
     */
    public SmartRefreshLayout refreshLayout;
    public LoadMoreFooter footer;
    public HomePageSwipeRecyclerView recyclerView;

    /**
     * Set in onAttach; async callbacks test it through isActivityInvalid before touching the UI.
     */
    public Activity activity;
    /**
     * Bound to the main looper so the delayed record reload after a delete runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LinearLayoutManager layoutManager;

    /**
     * Registered with the account manager under this fragment and removed in onDestroyView; the
     * isAdded guards skip work when the fragment is not attached.
     */
    public AccountChangeListener accountListener = new AccountChangeListener() {
        @Override
        public void onAccountCleared() {
            // On sign-out, clearing the shared item list and redrawing empties the page at once
            // without waiting for a network answer.
            if (isAdded()) {
                viewModel.getItemList().clear();
                refreshAdapter();
            }
        }

        @Override
        public void onAccountChanged() {
            // On an account switch, the list jumps to the top and reloads home data and ads for
            // the new account.
            if (isAdded()) {
                scrollToTop(false);
                reloadData();
            }
        }
    };
    public NBSTraceUnit _nbs_trace;

    public Observer<List<ResourceLog>> resourceLogObserver = new Observer<List<ResourceLog>>() {
        @Override
        public void onChanged(@Nullable List<ResourceLog> resourceLogs) {
            // A null value is ignored, so the last records stay on screen.
            if (resourceLogs != null) {
                viewModel.getItemList().setRecords(resourceLogs);
                refreshAdapter();
            }
        }
    };

    public Observer<RecommendData> recommendObserver = new Observer<RecommendData>() {
        @Override
        public void onChanged(@Nullable RecommendData data) {
            // A null answer or a null list is treated as a failed page: onLoadFinished stops the
            // refresh as failed and marks load-more with an error.
            if (data != null && data.recommendList != null) {
                showRecommendList(data.recommendList);
            } else {
                onLoadFinished();
            }
        }
    };

    public Observer<RecommendData> subjectObserver = new Observer<RecommendData>() {
        @Override
        public void onChanged(@Nullable RecommendData data) {
            // Only a null answer is skipped; a non-null answer passes its subject list on as it
            // is, even when that list is null.
            if (data != null) {
                viewModel.getItemList().setSubjects(data.recommendSubjectList);
                refreshAdapter();
            }
        }
    };

    public Observer<RecommendData> groupObserver = new Observer<RecommendData>() {
        @Override
        public void onChanged(@Nullable RecommendData data) {
            if (data != null) {
                viewModel.getItemList().setGroups(data.recommendGroupList);
                refreshAdapter();
            }
        }
    };

    /**
     * Fed by the home-data request. It always starts the next recommend request first, whatever
     * the answer, so paging begins after every home load, including a failed one.
     */
    public Observer<RecommendData> recommendDataObserver = new Observer<RecommendData>() {
        @Override
        public void onChanged(@Nullable RecommendData data) {
            loadRecommend(false);
            if (data != null) {
                // Subject and group lists are replaced only when present, so a partial answer
                // keeps the slices already shown.
                if (data.recommendSubjectList != null) {
                    viewModel.getItemList().setSubjects(data.recommendSubjectList);
                }
                if (data.recommendGroupList != null) {
                    viewModel.getItemList().setGroups(data.recommendGroupList);
                }
                if (data.recommendList != null) {
                    showRecommendList(data.recommendList);
                } else {
                    onLoadFinished();
                }
            } else {
                onLoadFinished();
            }
        }

    };

    public Observer<RecommendAdsData> adsObserver = new Observer<RecommendAdsData>() {
        @Override
        public void onChanged(@Nullable RecommendAdsData data) {
            if (data != null) {
                // The search box shows only when the flag equals 1; any other value hides it.
                header.setSearchVisible(data.isSearch == 1);
                viewModel.getItemList().setBanners(data.bannerListV2);

                adapter.notifyDataSetChanged();
            }
        }
    };
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Each change of scroll state re-checks whether the load-more footer should be
            // visible.
            super.onScrollStateChanged(recyclerView, newState);
            updateLoadMoreState();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //列表判断是否显示置顶按钮
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem);
            if (firstVisibleItemView != null) {
                int show = firstVisibleItem * firstVisibleItemView.getHeight();
                int firstVisibleItemTop = firstVisibleItemView.getTop();
                int hide = show - firstVisibleItemTop;

                // The button appears once the offset reaches the view model's threshold and hides
                // only at offset 0. Between the two it keeps its current state, so it does not
                // flicker near the threshold.
                if (hide >= viewModel.getToTopThreshold()) {
                    toTopButton.show();
                } else if (hide == 0) {
                    toTopButton.hide();
                }
            } else {
                toTopButton.hide();
            }
        }
    };

    public HomePageHeader.OnHeaderClickListener headerClickListener = new HomePageHeader.OnHeaderClickListener() {
        @Override
        public void onSearchClick() {
            // Each header action first logs an analytics event and then opens its page.
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home-search");

            RecommendAdsData data = viewModel.getAdsData();
            // The search page uses the URL from the ads answer when the ads have loaded and that
            // URL is non-empty; otherwise it falls back to a fixed address.
            if (data != null && !NetworkUtils2.isEmpty(data.searchUrl)) {
                WebPageLauncher.open(getContext(), getString(R.string.string_home_search_information),
                        data.searchUrl);
            } else {
                WebPageLauncher.open(getContext(), getString(R.string.string_home_search_information),
                        "https://m.portal.example/mobile/searchbox");
            }
        }

        @Override
        public void onResourceClick() {
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home_resource");

            String titleMyResources = getString(R.string.string_home_resources);
            WebPageLauncher.open(getContext(),
                    titleMyResources,
                    "https://home.portal.example/proxy/gotoSource");
        }

        @Override
        public void onCourseClick() {
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home_course");

            // Opens the course screen with mode 1.
            CourseLauncher.open(getActivity(), 1);
        }

        @Override
        public void onMicroAppClick() {
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home_mApp");

            String titleMyMicroApp = getString(R.string.string_home_micro_app);
            WebPageLauncher.open(getContext(),
                    titleMyMicroApp,
                    "https://home.portal.example/home/getHomePage?incode=app&v=1");
        }
    };

    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // A single Paint is reused for every text measurement, so menu creation allocates no new
        // Paint for each row.
        public Paint paint = new Paint();

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Runs for each row as it is bound; rows that are neither dividers nor resource
            // records get no menu items, so they cannot be swiped open.
            int viewType = adapter.getItemViewType(position);
            // Divider rows get no swipe menu.
            if (viewType == RecommendItemList.VIEW_TYPE_DIVIDER) return;

            Object item = viewModel.getItemList().getItem(position);
            if (item instanceof ResourceLog) {
                ResourceLog resourceLog = (ResourceLog) item;

                // The label depends on the recommend type (1 shows "not interested", anything else
                // shows "delete record"), but the action taken on a tap is chosen later from the
                // pin flag in the menu click handler.
                if (resourceLog.getRecommendType() == 1) {
                    rightMenu.addMenuItem(createMenuItem(
                            getString(R.string.string_home_not_interested),
                            getResources().getColor(com.fanzhou.R.color.common_delete)));
                } else {
                    rightMenu.addMenuItem(createMenuItem(getString(R.string.public_delete_record),
                            getResources().getColor(com.fanzhou.R.color.common_delete)));
                }
            }
        }

        private SwipeMenuItem createMenuItem(String menuText, int backColor) {
            paint.setTextSize(DisplayUtils.spToPx(getContext(), 14.0F));
            // Width is the label measured at 14sp plus 24dp of padding. Example: a label measuring
            // 56px with 24dp at density 2 (48px) gives 104px.
            int width = (int) paint.measureText(menuText) + DisplayUtils.dpToPx(getContext(), 24.0F);

            return new SwipeMenuItem(getContext())
                    .setBackgroundColor(backColor)
                    .setText(menuText)
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    };

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HomePageViewModel.class);
    }

    /**
     * Resets the adapter, then requests home data and ads. Records are not requested here because
     * onResume already loads them on every resume.
     */
    private void reloadData() {
        adapter.reset();

        viewModel.loadHomeData();
        viewModel.loadAds();
    }

    private void registerListeners() {
        // Must run after initView, since every target here is created there.
        refreshLayout.setOnRefreshListener(this);
        toTopButton.setOnClickListener(this);
        recyclerView.setLoadMoreListener(this);
        footer.setListener(this);
        adapter.setOnItemActionListener(this);
        header.setOnHomeHeaderClickListener(headerClickListener);

        recyclerView.addOnScrollListener(scrollListener);

        // Keyed by this fragment, which lets onDestroyView remove it with the fragment alone.
        AccountManager.getInstance().addAccountListener(this, accountListener);
    }

    /**
     * True before onAttach has run, or once the host activity is finishing; callbacks use it to
     * drop late results.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    private void refreshAdapter() {
        // RecyclerView throws if notified while it is computing a layout, for example when an
        // observer fires during a layout pass; posting defers the notify until after that pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Failure path for a recommend load. The refresh spinner is stopped as failed only when this
     * was not a load-more request, while load-more is always marked as an error and the footer is
     * re-evaluated.
     */
    private void onLoadFinished() {
        if (!viewModel.getItemList().isLoadingMore()) {
            refreshLayout.finishRefresh(false);
        }

        recyclerView.loadMoreError();
        updateLoadMoreState();
    }

    private void observeData() {
        // Paired with the unregister in onDestroyView, so a view recreated later registers only
        // once.
        EventBus.getDefault().register(this);

        // Every LiveData here is observed with the fragment as lifecycle owner, so updates are
        // delivered only while the fragment is at least started.
        viewModel.getRecordsLiveData().observe(this, resourceLogObserver);
        viewModel.getRecommendLiveData().observe(this, recommendObserver);

        viewModel.getSubjectLiveData().observe(this, subjectObserver);

        viewModel.getGroupLiveData().observe(this, groupObserver);

        viewModel.getHomeLiveData().observe(this, recommendDataObserver);

        viewModel.getAdsLiveData().observe(this, adsObserver);
    }

    private void updateLoadMoreState() {
        // Once all pages are loaded the footer stays hidden for good, until reset.
        if (viewModel.getItemList().isAllLoaded()) {
            footer.hide();
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            // Shows the footer only when the list holds more rows than the visible span, so a list
            // that fits on screen has no footer. Example: 20 items with rows 0 to 7 visible gives
            // 19 > 7, so it shows; 5 items with rows 0 to 4 visible gives 4 > 4, so it hides. A
            // last position of -1 means nothing is laid out, and the footer then hides.
            if (recyclerView.getAdapter().getItemCount() - 1 > (lastVisible - firstVisible) && lastVisible != -1) {
                footer.show();
            } else {
                footer.hide();
            }
        }
    }

    private void initView(View view) {
        container = view.findViewById(R.id.rl_home_page_container);
        refreshLayout = view.findViewById(R.id.refresh_home_page);
        // Paging comes from the list's own auto load-more below, not from the refresh layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);

        toTopButton = view.findViewById(R.id.iv_to_top);
        recyclerView = view.findViewById(R.id.rv_home_page);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //header
        header = new HomePageHeader(getContext());
        // The header is added before the adapter is set, so it appears as the first row in front
        // of the adapter's items.
        recyclerView.addHeaderView(header);

        //footer
        footer = new LoadMoreFooter(getContext());
        recyclerView.addFooterView(footer);

        // The footer doubles as the load-more indicator; with auto load-more on, reaching the end
        // calls onLoadMore.
        recyclerView.setLoadMoreView(footer);
        recyclerView.setAutoLoadMore(true);
        // Starts hidden until updateLoadMoreState finds the list longer than the screen.
        footer.hide();

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemLongClickListener(this);
        recyclerView.setOnItemMenuClickListener(this);

        adapter = new HomePageAdapter(getContext(), viewModel.getItemList());
        recyclerView.setAdapter(adapter);
    }

    private void loadRecommend(boolean cleanRefresh) {
        // Outside a clean refresh, the subject and group requests are marked skipped so that only
        // the recommend page is requested; a clean refresh leaves them enabled.
        if (!cleanRefresh) {
            viewModel.skipSubjectRequest();
            viewModel.skipGroupRequest();
        }
        viewModel.loadRecommends(cleanRefresh);
    }

    @Override
    public void onLoadMore() {
        // Calls arriving in quick succession are dropped by the fast-click check, so one scroll to
        // the bottom does not request two pages.
        if (CommonUtils.isFastClick()) return;

        loadRecommend(false);
    }

    @Override
    public void openRecentRecords() {
        //跳转到历史记录
        RecentRecordActivity.start(activity, 0);
        MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home_recentMore");

    }

    @Override
    public void onAttach(Context context) {
        // Cookies are set up from the context before the fragment attaches, but only when none are
        // stored yet.
        String cookies = CookieHelper.getCookies(context);
        if (NetworkUtils2.isNullOrEmpty(cookies)) {
            CookieHelper.initCookies(context);
        }

        super.onAttach(context);
        // Cached for the async callbacks and the activity launches below.
        this.activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // The performance tracing enter and exit calls bracket the handling, and the exit runs for
        // every click, not only for the to-top button.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_to_top) {
            scrollToTop(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(HomePageFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, because initView builds the adapter from the view model's
        // item list.
        initViewModel();
        NBSFragmentSession.fragmentOnCreateEnd(HomePageFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment", container);
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        // Order matters: views must exist before observers and listeners use them, and the first
        // load runs last so its answers find everything wired.
        initView(view);
        observeData();
        registerListeners();

        reloadData();
        NBSFragmentSession.fragmentOnCreateViewEnd(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistered together with the account listener, mirroring observeData and
        // registerListeners for every created view.
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * A pull-to-refresh reloads records and home data, whose answer loads the recommends, but not
     * the ads.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        adapter.reset();

        viewModel.loadRecords();
        viewModel.loadHomeData();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment");
        super.onResume();

        // Records reload on every resume, so changes made on other screens show when the user
        // comes back.
        viewModel.loadRecords();
        NBSFragmentSession.fragmentSessionResumeEnd(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment");
    }

    /**
     * Every call shown passes false, for an instant jump; true scrolls smoothly instead.
     */
    public void scrollToTop(boolean animate) {
        if (animate) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Event bus subscriber: records reload only when a non-null flag arrives with enabled set.
     */
    @Subscribe
    public void refreshRecords(Flag flag) {
        if (flag != null && flag.enabled) {
            viewModel.loadRecords();
        }
    }

    private void joinGroup(final RecommendGroup recommendGroup) {
        // Built with the host activity, the group data, this fragment's loader manager and mode 1.
        // Its join listener handles direct joins, while the apply listener handles groups that
        // need an application.
        GroupJoinHelper joinHelper = GroupJoinHelper.create(activity, recommendGroup.getGroupData(), getLoaderManager(), 1);
        joinHelper.setJoinListener(new GroupJoinHelper.JoinListener() {
            @Override
            public void onFailure(String errorMsg) {
                if (!isActivityInvalid()) {
                    // Any non-blank error text is shown as a toast.
                    if (!NetworkUtils2.isBlank(errorMsg)) {
                        MessageToaster.show(activity, errorMsg);
                    }
                    // When the error is that specific fixed message and the row does not yet show
                    // the group as joined, the row is marked joined, so the list matches the
                    // server.
                    if ("已加入过该小组".equals(errorMsg) && !recommendGroup.isJoinGroup()) {
                        recommendGroup.setJoinGroup(true);
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void onSuccess() {
                if (!isActivityInvalid()) {
                    // The row's joined flag is changed in place and the list redrawn; the group
                    // manager then reloads in refresh mode so other screens see the new
                    // membership.
                    recommendGroup.setJoinGroup(true);

                    MessageToaster.show(activity, "欢迎加入" + recommendGroup.getGroupData().getName() + "小组，快去留下你的足迹吧");
                    refreshAdapter();

                    GroupManager.getInstance(activity).load(activity, GroupManager.LoadMode.REFRESH);
                }
            }

            @Override
            public void onResponse(TData<String> tData) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        joinHelper.join(container, new GroupApplyHelper.ApplyListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestEnd() {

            }

            @Override
            public void onResponse(TData<String> tData) {

            }

            @Override
            public void onApplied(Group group, String msg) {
                if (!isActivityInvalid()) {
                    String dest = msg;
                    // Uses the server message when present, otherwise a fixed success text.
                    if (NetworkUtils2.isEmpty(dest)) {
                        dest = "您的申请已发送成功";
                    }
                    MessageToaster.show(activity, dest);
                }
            }

            @Override
            public void onApplyFailed(String errorMsg) {
                if (!isActivityInvalid()) {
                    String dest = errorMsg;
                    // Uses the server error when present, otherwise a fixed failure text.
                    if (NetworkUtils2.isEmpty(dest)) {
                        dest = "请求发送失败";
                    }
                    MessageToaster.show(activity, dest);
                }
            }
        });
    }

    private void openNote(NoteInfo note) {
        Intent intentNotePage = new Intent(activity, ShowNoteActivity.class);
        intentNotePage.putExtra("noteId", note.getCid());
        intentNotePage.putExtra("createrPuId", note.getCreaterPuid());
        intentNotePage.putExtra("createrId", note.getCreaterId());
        intentNotePage.putExtra("notebookCid", note.getNotebookCid());

        // An empty notebook name is replaced on the note object itself with the root-folder label
        // before it is passed to the note screen.
        if (TextUtils.isEmpty(note.getNotebookName())) {
            note.setNotebookName(getString(R.string.comment_root_folder));
        }
        intentNotePage.putExtra("notebookName", note.getNotebookName());
        startActivity(intentNotePage);
    }

    @Override
    public void onItemLongClick(View itemView, int position) {

        Object object = viewModel.getItemList().getItem(position);
        if (object instanceof ResourceLog) {
            ResourceLog resourceLog = (ResourceLog) object;
            // Only pinned records (flag 1) open the pin-ordering screen on a long press; other
            // rows ignore it.
            if (resourceLog.getTopSign() == 1) { //进入置顶排序页
                CommonRecordSortActivity.start(getContext());
            }
        }
    }

    @Override
    public void onReload() {
        // Reloads recommends with a clean refresh, so the subject and group requests are not
        // skipped.
        loadRecommend(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks arriving in quick succession are dropped, so a fast double tap opens one screen.
        if (CommonUtils.isFastClick()) return;

        //最近使用点击更多进入记录页
        Object object = viewModel.getItemList().getItem(position);
        if (object instanceof ResourceLog) {
            ResourceLog resourceLog = (ResourceLog) object;
            // Divider rows are recognised by their catalogue id; only the recent-use divider opens
            // the history page, and any other divider does nothing.
            if (viewModel.getItemList().isDivider(resourceLog.getCataid())) { //分割线
                if ("id_divider_recent_use".equals(resourceLog.getCataid())) {
                    openRecentRecords();
                }
            } else {
                viewModel.openRecord(this, resourceLog);
            }
        } else if (object instanceof HomeRecommend) {
            HomeRecommend homeRecommend = (HomeRecommend) object;
            // Type 1 opens a topic, 2 opens a note and 3 opens the sticky subject's URL with an
            // empty title; any other type is ignored.
            if (homeRecommend.getType() == 1) {
                openTopic(homeRecommend);
            } else if (homeRecommend.getType() == 2) {
                openNote(homeRecommend.getNote());
            } else if (homeRecommend.getType() == 3) {
                WebPageLauncher.open(getContext(), "", homeRecommend.getStickySubject().getResUrl());
            }

        } else if (object instanceof RecommendSubject) {
            RecommendSubject subject = (RecommendSubject) object;
            ResourceLog resourceLog = subject.getResourceLog();

            // A subject without a resource record is not clickable.
            if (resourceLog != null) {
                viewModel.openRecord(this, resourceLog);
            }
        }
    }

    private void confirmDelete(final SwipeMenuBridge bridge,
                               final ResourceLog resourceLog) {
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
        // always closes the swipe menu.
        AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
        dialog.setMessage(getString(R.string.something_delete_resource));

        dialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                viewModel.deleteRecord(resourceLog).observe(HomePageFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        // Only a TRUE result reloads the records, after a 200 ms delay on the main
                        // handler; a failure leaves the list as it is.
                        if (aBoolean == Boolean.TRUE) {
                            //删除成功后刷新列表
                            handler.postDelayed(() -> viewModel.loadRecords(), 200L);
                        }
                    }
                });
                bridge.closeMenu();
            }
        });
        dialog.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bridge.closeMenu(); //关闭item菜单
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onJoinGroup(RecommendGroup recommendGroup) {
        joinGroup(recommendGroup);
    }

    public void unsubscribeSubject(final RecommendSubject subject) {
        SubscriptionHelper.cancelSubscription(activity, subject.getAttachment(), new SubscriptionHelper.Callback() {
            @Override
            public void onResult(String enc, Result result) {
                if (!isActivityInvalid()) {
                    // Same success rule as subscribing: status 1 shows the message, clears the
                    // subscribed flag and redraws.
                    if (result.getStatus() == 1) {
                        MessageToaster.show(activity, result.getMessage(), true);
                        subject.setSubscribe(false);
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void onError(String enc, String msg) {

            }
        });
    }

    private void openTopic(HomeRecommend recommend) {
        RecommendTopic topic = recommend.getTopic();
        // A recommendation without a topic ignores the tap.
        if (topic != null) {
            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle args = new Bundle();
            args.putLong("topicId", topic.getId());
            // The circle id is turned into a string by concatenation. The board id is added only
            // when a circle is present, and the uuid only when it is not blank.
            args.putString("groupId", topic.getCircleId() + "");
            if (recommend.getCircle() != null) {
                args.putString("groupBBSId", recommend.getCircle().getBbsid());
            }
            args.putString("groupName", topic.getCircleName());
            if (!NetworkUtils2.isBlank(topic.getUuid())) {
                args.putString("uuid", topic.getUuid());
            }
            // Tells the topic screen which entry point opened it, using the source code 5.
            args.putInt("from", 5);
            intent.putExtra("args", args);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(final SwipeMenuBridge bridge, int position) {

        // Menu taps arriving in quick succession are dropped by the fast-click check.
        if (CommonUtils.isFastClick()) return;

        Object object = viewModel.getItemList().getItem(position);

        if (object instanceof ResourceLog) {
            final ResourceLog resourceLog = (ResourceLog) object;

            // Pinned records (flag 1) are unpinned and unpinned ones (flag 0) are deleted, each
            // after a confirmation dialog; other flag values do nothing.
            if (resourceLog.getTopSign() == 1) {
                confirmUnpin(bridge, resourceLog);
            } else if (resourceLog.getTopSign() == 0) {
                confirmDelete(bridge, resourceLog);
            }
        }
    }

    private void confirmUnpin(final SwipeMenuBridge bridge,
                              final ResourceLog resourceLog) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
        // Reuses the delete wording and button; confirming sets the pin state to 0 rather than
        // removing the record.
        dialog.setMessage(getString(R.string.something_delete_resource));

        dialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTopState(resourceLog, 0);
                bridge.closeMenu();
            }
        });

        dialog.setNegativeButton(getString(R.string.validate_listview_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bridge.closeMenu(); //关闭item菜单
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setTopState(final ResourceLog resourceLog, final int topState) {
        // Analytics are logged only when pinning, not when unpinning.
        if (topState == 1) {
            MobclickAgent.onEvent(AppContext.getInstance().getContext(), "home_top");

        }
        // The local update is observed: on success a toast appears only for a pin, and records
        // reload in both cases.
        viewModel.updateTopState(resourceLog, topState).observe(this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        if (aBoolean == Boolean.TRUE) {
                            if (topState == 1) {
                                MessageToaster.show(getContext(), "设置成功");
                            }

                            viewModel.loadRecords();
                        }
                    }
                });

        // The server sync runs in parallel with the local update, and its answer is deliberately
        // ignored.
        viewModel.syncTopState(resourceLog, topState).observe(this, new Observer<ApiResponse<String>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<String> response) {
                //不处理
            }
        });
    }

    @Override
    public void pinRecord(ResourceLog resourceLog) {
        // Only an unpinned record (flag 0) can be pinned; any other flag is ignored.
        if (resourceLog.getTopSign() == 0) {
            setTopState(resourceLog, 1);
        }
    }

    @Override
    public void onSubjectClick(final RecommendSubject subject) {
        // Subjects without a resource record ignore the tap. Otherwise a subscribed subject is
        // unsubscribed, and an unsubscribed one first asks for a target folder.
        if (subject.getResourceLog() != null) {
            if (subject.isSubscribe()) {
                unsubscribeSubject(subject);
            } else {
                ResourcePicker.pick(activity, new ResourcePicker.OnPickListener() {
                    @Override
                    public void onPicked(Resource folder) {
                        subscribeWithResource(subject, folder);
                    }
                });
            }
        }
    }

    @Override
    public void onGroupClick(RecommendGroup recommendGroup) {
        // A group without group data ignores the tap.
        if (recommendGroup.getGroupData() != null) {
            //跳转小组页
            CourseActivityLauncher.openGroup(activity, recommendGroup.getGroupData());
        }
    }

    @Override
    public void onItemClosed(int position) {
        // Hands the closed position to the view model, with this fragment as the first argument.
        viewModel.closeItem(this, position);
    }

    public void subscribeWithResource(final RecommendSubject subject, Resource folder) {
        SubscriptionHelper.subscribe(activity, subject.getAttachment(), folder, new SubscriptionHelper.Callback() {
            @Override
            public void onResult(String enc, Result result) {
                if (!isActivityInvalid()) {
                    // Only status 1 counts as success: the message is shown, the subject's flag is
                    // set in place and the list redrawn. Errors are dropped without feedback.
                    if (result.getStatus() == 1) {
                        MessageToaster.show(activity, result.getMessage(), true);
                        subject.setSubscribe(true);
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void onError(String enc, String msg) {

            }
        });
    }

    private void showRecommendList(List<HomeRecommend> data) {
        RecommendItemList list = viewModel.getItemList();
        // Appends the page to the shared list; list and getItemList() refer to the same object, so
        // isLoadingMore and hasMore below read the updated state.
        viewModel.getItemList().addRecommends(data);

        // The refresh spinner is ended as successful only when this page did not come from
        // load-more.
        if (!list.isLoadingMore()) {
            refreshLayout.finishRefresh(true);
        }

        // Reports a non-empty page and whether more pages remain, which controls further auto
        // load-more calls.
        recyclerView.loadMoreFinish(false, list.hasMore());
        refreshAdapter();
    }

    @Override
    public void onPause() {
        // The performance tracing hooks record pause and start for this fragment; they do not
        // affect the feed.
        NBSFragmentSession.getInstance().fragmentSessionPause(HomePageFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HomePageFragment.class.getName(), "com.elnoren.mobile.study.home.homepage.ui.HomePageFragment");
    }
}
