/*
 * Shows one group topic's detail. It takes the topic id and uuid from the launch bundle, or from a
 * Topic held in DataCache when one is present. It then takes one of three paths: a reply-position
 * lookup first (from == 3), a locally cached body when offline, or a fetch through
 * TopicDetailViewModel. Every successful path ends in showTopicFragment, which picks the rich-text
 * or plain body fragment from isRtf and hands it the shared args bundle. A successful network load
 * is also saved to TopicCacheDao for later offline reads. On back, the shown fragment may refuse
 * to leave; otherwise its changes become the activity result.
 */
package com.elnoren.mobile.group.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.common.utils.NetworkUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.viewmodel.TopicDetailViewModel;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;
import shared.core.ui.base.BaseActivity;
import d.g.i.f.e.ApiUrls;
import lib.study.mobile.cache.DataCache;
import lib.study.mobile.group.dao.TopicCacheDao;
import lib.study.mobile.group.topic.RtfTopicBodyFragment;
import lib.study.mobile.group.topic.TopicBodyFragment;
import app.shared.mobile.common.BaseChatFragment;

import java.util.HashMap;

/**
 * com.elnoren.mobile.group.ui.TopicBodyActivity
 * <p>
 * 帖子详情
 */
@NBSInstrumented
public class TopicBodyActivity extends BaseActivity {
    /**
     * Key of the intent extra that carries the launch bundle; onBackPressed also returns its
     * default result bundle under the same literal key.
     */
    public static final String ARGS = "args";

    /**
     * Kept so that showTopicFragment can detach the observer after the first delivery.
     */
    public LiveData<TData<TopicBody>> topicData; // 帖子详情数据

    public TopicCacheDao topicCacheDao;

    /**
     * Set only by showTopicFragment, so it stays null while loading; onBackPressed then falls back
     * to the default back behaviour.
     */
    public BaseChatFragment fragment; // 帖子内容fragment
    /**
     * The same bundle is passed to the body fragment; when from == 3 the observer adds the
     * reply-position values to it first.
     */
    public Bundle args; // 传参

    public Group group;
    public View loadingView; // 加载动画
    /**
     * Fixed at 1080 in onCreate and sent with the body request.
     */
    public int screenWidth; // 屏幕宽度
    /**
     * 1 selects RtfTopicBodyFragment; any other value, including the default 0 left by a failed
     * parse, selects TopicBodyFragment.
     */
    public int isRtf; // 是否是rtf格式的帖子详情
    public long topicId; // 帖子id
    public String uuid;
    /**
     * Both default to 0. replyId drives the position lookup, and both are echoed back to the
     * caller when the lookup reports -1.
     */
    public int replyId, msgId;
    /**
     * Filled by the position loader and copied into args under record, allCount and root_id before
     * the fragment is built.
     */
    public int record; // 回复的位次
    public int allCount; // 回复总数
    public long rootId; // 根回复id
    /**
     * The value 3 sends onCreate through the reply-position lookup instead of loading the body
     * directly.
     */
    public int from;


    public TopicDetailViewModel viewModel;

    public LoaderManager loaderManager;
    public static final int LOADER_ID = 12;

    public NBSTraceUnit traceUnit;

    /**
     * Handles the one-shot reply-position request; a successful result chains into loadTopicBody,
     * and any other result ends the activity.
     */
    public final class ReplyPositionLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID) {
                return new DepDataLoader<>(TopicBodyActivity.this, args, ReplyPosition.class);
            } else return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> data) {
            // Destroyed first so that the finished loader does not redeliver this result, for
            // example when the activity is recreated.
            loaderManager.destroyLoader(LOADER_ID);
            // 1 stores the position and loads the body. -1 reports the reply as deleted with the
            // result flags isDelete, replyId and msgId. Any other code just closes the screen.
            if (data.getResult() == 1) {
                record = data.getData().getRecord();
                allCount = data.getData().getAllCount();
                rootId = data.getData().getRoot_id();
                loadTopicBody();
            } else if (data.getResult() == -1) {
                loadingView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDelete", true);
                bundle.putInt("replyId", replyId);
                bundle.putInt("msgId", msgId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                String errorMsg = data.getErrorMsg();
                // An empty server message falls back to a generic load-failure text.
                errorMsg = StringUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg;
                ToastUtils.showText(TopicBodyActivity.this, "" + errorMsg);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                loadingView.setVisibility(View.GONE);
                finish();
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing start wraps the whole of onCreate; activityCreateEndIns at the end closes
        // it.
        NBSTraceEngine.startTracing(TopicBodyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_topicfragment);
        loadingView = findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.VISIBLE);
        topicCacheDao = TopicCacheDao.getInstance(this);
        viewModel = ViewModelProviders.of(this).get(TopicDetailViewModel.class);

        args = getIntent().getBundleExtra(ARGS);
        loaderManager = getSupportLoaderManager();

        screenWidth = 1080;

        Topic topic = null;
        // A Topic left in DataCache by the caller takes priority over the topicId and uuid in
        // args, because it overwrites them below.
        Object topicObject = DataCache.getInstance().get("topic");
        if (topicObject != null) {
            topic = (Topic) topicObject;
        }
        topicId = args.getLong("topicId");
        uuid = args.getString("uuid");
        from = args.getInt("from");
        replyId = args.getInt("replyId", 0);
        msgId = args.getInt("msgId", 0);
        group = args.getParcelable("groupInfo");
        if (topic != null) {
            topicId = topic.getId();
            uuid = topic.getUuid();
        }

        // Examples: from == 3 goes to the position lookup whatever the network state. from == 0
        // while offline with a group goes to the local cache. from == 0 while online goes to the
        // network.
        if (from == 3) {
            loadReplyPosition();
        } else if (!NetworkUtils.isNetworkAvailable(this) && group != null && !TextUtils.isEmpty(String.valueOf(topicId))) {
            // Cache entries are keyed by the account puid, the group id and the topic id as a
            // string. With no entry, the screen shows a no-network toast and closes.
            GroupInTopicCache cache = topicCacheDao.getCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), String.valueOf(topicId));
            if (cache != null) {
                parseTopicBody(cache.getCacheContent());
            } else {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showText(this, "当前网络不可用，暂无缓存数据");
                finish();
            }
        } else {
            loadTopicBody();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadReplyPosition() {
        // initLoader reuses an existing loader and ignores new arguments, so the old one is
        // destroyed to make the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);
        String url = ApiUrls.getReplyPositionUrl(AccountManager.getInstance().getAccount().getUid(), replyId);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID, bundle, new ReplyPositionLoaderCallbacks());
    }

    private void loadTopicBody() {
        HashMap<String, Object> param = new HashMap<>();
        // The extra parameter map is always empty here; the LiveData result arrives through the
        // observer field.
        topicData = viewModel.getTopicBody(String.valueOf(topicId), uuid, screenWidth, param);
        topicData.observe(this, observer);
    }

    private void parseTopicBody(String source) {
        Gson gson = JsonProvider.getGson();
        // A null result leaves isRtf unchanged (0 by default), so showTopicFragment then picks the
        // plain TopicBodyFragment.
        TopicBody result = !(gson instanceof Gson) ? gson.fromJson(source, TopicBody.class) : NBSGsonInstrumentation.fromJson(gson, source, TopicBody.class);
        if (result != null) {
            isRtf = result.getIsRtf();
        }
        // Stored under the same "topicBody" key that onBackPressed clears, even when parsing gave
        // null.
        DataCache.getInstance().put("topicBody", result);
        showTopicFragment();
    }

    /**
     * Field observer shared by loadTopicBody and showTopicFragment; it must be the same instance
     * for removeObserver to detach it.
     */
    public Observer observer = new Observer<TData<TopicBody>>() {
        @Override
        public void onChanged(@Nullable TData<TopicBody> tData) {
            if (tData.getResult() == 1) {
                if (tData.getData() != null)
                    isRtf = tData.getData().getIsRtf();
                DataCache.getInstance().put("topicBody", tData.getData());

                // 缓存帖子详情，无网络时从缓存读取
                if (tData.getData() != null && group != null) {
                    Gson gson = JsonProvider.getGson();
                    String bodyJson = !(gson instanceof Gson) ? gson.toJson(tData.getData()) : NBSGsonInstrumentation.toJson(gson, tData.getData());
                    // The saved JSON is what the offline branch of onCreate later reads back
                    // through getCache.
                    topicCacheDao.saveCache(group.getId(), group.getId(), 1, AccountManager.getInstance().getAccount().getPuid(), bodyJson, String.valueOf(topicId));
                }

                // 定位到回复时，带上回复位次信息
                if (from == 3) {
                    // These must be set before showTopicFragment, because the fragment is created
                    // from this args bundle.
                    args.putInt("record", record);
                    args.putInt("allCount", allCount);
                    args.putLong("root_id", rootId);
                }
                showTopicFragment();
            } else {
                // Any result other than 1 shows the server message and closes the screen without
                // setting a result.
                ToastUtils.showText(TopicBodyActivity.this, "" + tData.getErrorMsg());
                finish();
            }
        }
    };

    private void showTopicFragment() {
        loadingView.setVisibility(View.GONE);
        // Both fragment types receive the same args bundle and replace whatever is in flContainer.
        if (isRtf == 1) {
            fragment = RtfTopicBodyFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, fragment)
                    .commit();
        } else {
            fragment = TopicBodyFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, fragment)
                    .commit();
        }
        // Detaching here keeps a later LiveData emission from building the fragment again.
        if (topicData != null) topicData.removeObserver(observer);
    }

    @Override
    public void onBackPressed() {
        try {
            // These entries are cleared before the fragment is consulted, so they are gone even
            // when the fragment keeps the screen open.
            DataCache.getInstance().remove("topicBody");
            DataCache.getInstance().remove("topic");
            // The cast follows isRtf, the same flag showTopicFragment used to choose the fragment
            // type.
            if (isRtf == 1) {
                RtfTopicBodyFragment topicFragment = (RtfTopicBodyFragment) fragment;
                if (topicFragment == null) {
                    super.onBackPressed();
                } else {
                    // Both canGoBack and the fragment's own onBackPressed must return true; either
                    // one returning false keeps the activity open.
                    if (!topicFragment.canGoBack()) {
                        return;
                    }
                    if (!fragment.onBackPressed()) {
                        return;
                    }
                    // First match wins: topic result, then group result, then list result,
                    // otherwise a bundle of change flags under "args".
                    if (topicFragment.hasTopicResult()) {
                        setResult(RESULT_OK, topicFragment.getTopicResult());
                    } else if (topicFragment.hasGroupResult()) {
                        setResult(RESULT_OK, topicFragment.getGroupResult());
                    } else if (topicFragment.hasListResult()) {
                        setResult(RESULT_OK, topicFragment.getListResult());
                    } else {
                        Bundle bundle = new Bundle();
                        if (topicFragment.getTopic() != null) {
                            // Only the id is copied into a fresh Topic, so the caller receives a
                            // minimal Topic rather than the fragment's instance.
                            Topic topic = new Topic();
                            topic.setId(topicFragment.getTopic().getId());
                            bundle.putParcelable("topic", topic);
                        }
                        bundle.putBoolean("isDeleted", topicFragment.isDeleted());
                        bundle.putBoolean("isUpdate", topicFragment.isUpdate());
                        bundle.putBoolean("isStrik", topicFragment.isStrike());
                        bundle.putParcelableArrayList("moveList", topicFragment.getMoveList());
                        bundle.putBoolean("isFulash", topicFragment.isFulash());
                        bundle.putParcelableArrayList("folderList", topicFragment.getFolderList());
                        Intent intent = new Intent();
                        intent.putExtra("args", bundle);
                        setResult(RESULT_OK, intent);
                    }
                }
            } else {
                // Same result-building sequence as the rich-text branch, applied to the plain body
                // fragment.
                TopicBodyFragment bodyFragment = (TopicBodyFragment) fragment;
                if (bodyFragment == null) {
                    super.onBackPressed();
                } else {
                    if (!bodyFragment.canGoBack()) {
                        return;
                    }
                    if (!fragment.onBackPressed()) {
                        return;
                    }
                    if (bodyFragment.hasTopicResult()) {
                        setResult(RESULT_OK, bodyFragment.getTopicResult());
                    } else if (bodyFragment.hasGroupResult()) {
                        setResult(RESULT_OK, bodyFragment.getGroupResult());
                    } else if (bodyFragment.hasListResult()) {
                        setResult(RESULT_OK, bodyFragment.getListResult());
                    } else {
                        Bundle bundle = new Bundle();
                        if (bodyFragment.getTopic() != null) {
                            Topic topic = new Topic();
                            topic.setId(bodyFragment.getTopic().getId());
                            bundle.putParcelable("topic", topic);
                        }
                        bundle.putBoolean("isDeleted", bodyFragment.isDeleted());
                        bundle.putBoolean("isUpdate", bodyFragment.isUpdate());
                        bundle.putBoolean("isStrik", bodyFragment.isStrike());
                        bundle.putParcelableArrayList("moveList", bodyFragment.getMoveList());
                        bundle.putBoolean("isFulash", bodyFragment.isFulash());
                        bundle.putParcelableArrayList("folderList", bodyFragment.getFolderList());
                        Intent intent = new Intent();
                        intent.putExtra("args", bundle);
                        setResult(RESULT_OK, intent);
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable raised while building the result is printed, and the activity still
            // finishes, possibly without a result set.
            e.printStackTrace();
        }
        // Reached after every path except the early returns where the fragment refused to leave.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported to the tracing hooks and then handled normally by the
        // superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicBodyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides below only surround the superclass calls with tracing begin and
        // end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(TopicBodyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicBodyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicBodyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is recorded before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicBodyActivity.class.getName());
        super.onStop();
    }

}
