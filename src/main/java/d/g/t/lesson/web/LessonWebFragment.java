/*
 * Shows a lesson web page and opens the chat-course attachments linked to it. When the view is
 * created, loadLesson reads the class, course and chat ids from the params' extras JSON, builds
 * the attachments URL and starts a loader. The loader's background listener parses the reply into
 * a status and an Attachment list, and onLoadFinished queues that list and opens its head.
 * Attachments also arrive as event-bus events for the same chat id. The shared pendingAttachments
 * list and the resumed flag decide whether an attachment opens at once or waits for onResume,
 * which opens one per resume.
 */
package d.g.t.lesson.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.json.JsonHelper;
import app.base.util.StringUtils;
import d.g.i.f.e.ApiUrls;
import app.main.module.chat.event.ChatAttachmentEvent;
import app.main.module.webapp.ui.WebViewerFragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LessonWebFragment extends WebViewerFragment {

    /**
     * One id is used for every initLoader and destroyLoader call, so loadLesson can drop a
     * previous load before starting the next one.
     */
    public static final int LOADER_ID = 32770;

    /**
     * Read from the arguments in onCreateView before loadLesson runs; while it is null, loadLesson
     * does nothing.
     */
    public WebViewerParams params;

    public String clazzId;
    public String courseId;
    /**
     * Set by loadLesson and compared against each ChatAttachmentEvent; events for any other chat
     * id are ignored.
     */
    public String chatId;

    public NBSTraceUnit traceUnit;

    // Attachments that arrived while the fragment was not resumed
    public List<Attachment> pendingAttachments = new ArrayList<>();

    /**
     * True from onResume until onPause. While it is false, attachments are queued instead of
     * opened.
     */
    public boolean resumed;

    /**
     * Stores the params under "webViewerParams", the same key onCreateView reads back.
     */
    public static LessonWebFragment newInstance(WebViewerParams params) {
        LessonWebFragment fragment = new LessonWebFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The URL template is filled in the order chatId, uid, courseId, clazzId, so that order must
     * match the template's placeholders. Any exception, such as extras that are not a JSON object,
     * is printed, and neither the loader nor the loading indicator starts.
     */
    private void loadLesson() {
        if (params == null) {
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(params.getExtras());
            clazzId = object.optString("clazzId");
            courseId = object.optString("courseId");
            chatId = object.optString("chatId");
            // initLoader reuses an existing loader with the same id and ignores the new args, so
            // the old one is destroyed first to make it run with this URL.
            getLoaderManager().destroyLoader(LOADER_ID);
            Bundle args = new Bundle();
            String uid = AccountManager.getInstance().getAccount().getUid();
            String apiUrl = ApiUrls.getChatCourseAttachmentsUrl();
            String url = String.format(apiUrl, chatId, uid, courseId, clazzId);
            args.putString("apiUrl", url);
            getLoaderManager().initLoader(LOADER_ID, args, new LessonWebLoaderCallbacks());
            // Hidden again in onLoadFinished.
            webClient.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openChatCourse(Attachment attachment) {
        if (attachment.getAtt_chat_course() != null) {
            String uid = AccountManager.getInstance().getAccount().getUid();
            String puid = AccountManager.getInstance().getAccount().getPuid();
            AttChatCourse course = attachment.getAtt_chat_course();
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            String url = course.getUrl();
            if (!StringUtils.isEmpty(url)) {
                url += url.contains("?") ? "&" : "?";
                url += "tid=" + uid + "&uid=" + puid + "&appTypeSk=9";
                params.setUrl(url);
                params.setTitle("");
                Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
                intent.putExtra("webViewerParams", params);
                getActivity().startActivity(intent);
                // The new screen slides in from the bottom while this one holds still.
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment", container);
        // The view is made again when the fragment comes back from the back stack; it stays
        // registered from the first time until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must come before loadLesson, which returns early while params is null.
        params = (WebViewerParams) getArguments().get("webViewerParams");
        loadLesson();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment");
        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView, so the fragment stays subscribed across
        // view re-creation and stops only here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(LessonWebFragment.class.getName(), isVisible());
        // Cleared before super.onPause so that any event or load result arriving from now on is
        // queued rather than opened.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment");
        resumed = true;
        // Open one attachment that was queued while paused
        if (pendingAttachments.size() > 0) {
            // Only the head is taken; any further queued attachments stay until a later onResume.
            Attachment attachment = pendingAttachments.get(0);
            pendingAttachments.remove(0);
            openChatCourse(attachment);
        }
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(LessonWebFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(LessonWebFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(LessonWebFragment.class.getName(), "com.elnoren.mobile.fanya.ui.FanYaLessonWebFragment");
    }
    /**
     * Delivered on the main thread, the same thread as the lifecycle callbacks and onLoadFinished
     * that read and write resumed and pendingAttachments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAttachmentEvent(ChatAttachmentEvent event) {
        if (StringUtils.isEqual(event.getChatId(), chatId)) {
            Attachment attachment = Attachment.getAttachmentFromJson(event.getAttachmentJson());
            if (resumed) {
                openChatCourse(attachment);
            } else {
                pendingAttachments.add(attachment);
            }
        }
    }

    /**
     * Builds the loader from the args holding "apiUrl" and handles its result on the main thread.
     */
    public final class LessonWebLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(getActivity(), args);
            // The listener parses in the background and sets the status and data that
            // onLoadFinished reads.
            loader.setOnCompleteListener(new AttachmentLoadListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            webClient.hideLoading();
            // Status 1 comes from the reply's "result" field. Loaded attachments go behind any
            // already queued from events, and only the head is opened, and only if it is non-null
            // and the fragment is resumed; otherwise it waits for onResume.
            if (result.getStatus() == 1) {
                pendingAttachments.addAll((List<Attachment>) result.getData());
                if (pendingAttachments.size() > 0) {
                    Attachment attachment = pendingAttachments.get(0);
                    if (attachment != null && resumed) {
                        pendingAttachments.remove(0);
                        openChatCourse(attachment);
                    }
                }
            }
            // Dropped after each delivery so the LoaderManager does not keep and redeliver this
            // result; each loadLesson starts a new loader.
            getLoaderManager().destroyLoader(LOADER_ID);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Runs on the loader's background thread. It expects a reply like
     * {"result":1,"data":[{"message":[…]},{"message":[…]}]}, and every item's message array is
     * flattened, in order, into one list. If the raw data is not a JSON object, the JSONException
     * is printed and the status and data stay as the loader left them.
     */
    @NBSInstrumented
    public class AttachmentLoadListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.getRawData());
                Gson gson = JsonHelper.getGson();
                List<Attachment> attachments = new ArrayList<>();
                result.setStatus(jsonObject.optInt("result"));
                JSONArray array = jsonObject.optJSONArray("data");
                // A missing "data" gives no attachments, and an item without "message" is skipped.
                for (int i = 0; array != null && i < array.length(); ++i) {
                    JSONObject o = array.optJSONObject(i);
                    // The element type for Gson, so each message array is read as an ArrayList of
                    // Attachment.
                    Type type = new TypeToken<ArrayList<Attachment>>() {
                    }.getType();
                    String msgData;
                    JSONArray msgArray = o.optJSONArray("message");
                    if (msgArray == null) {
                        continue;
                    }
                    if (msgArray instanceof JSONArray) {
                        msgData = NBSJSONArrayInstrumentation.toString(msgArray);
                    } else {
                        msgData = msgArray.toString();
                    }
                    // Each message array is deserialized on its own, and its attachments are
                    // appended to the combined list.
                    ArrayList<Attachment> data = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, msgData, type) : gson.fromJson(msgData, type);
                    attachments.addAll(data);
                }
                result.setData(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
