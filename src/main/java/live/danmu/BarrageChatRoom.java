/*
 * Connects a video player's barrage overlay to an IM chat room. It checks or resolves the room
 * through RoomRepository, connects, joins, pages the room's history into the player's adapter, and
 * then draws live room messages as they arrive. A join runs initRoom, then
 * ImConnectionHelper.ensureConnected, BarrageSetupCallback, RoomJoinRunnable and joinChatRoom, and
 * StatusReceiver retries the join while chatRoom is still null. Live messages pass the room filter
 * in messageListener, wait in messageSource and are drawn by messageDelegate, while sent text is
 * drawn locally before it goes out. The class is its own LifecycleOwner, so every LiveData it
 * observes stays active from construction until release marks it destroyed.
 */
package live.danmu;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.live.DanmakuModel;
import com.elnoren.mobile.live.voicelive.DanmakuTagModel;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.player.danmu.model.RoomData;
import com.elnoren.mobile.player.danmu.view.VideoReportView;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.R;
import com.ndk.cxim.CXIMDefines;
import com.ndk.cxim.CXIMException;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.messageBody.CXIMMessageBody;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;
import com.ndk.cxim.room.CXIMChatRoom;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.imkit.chat.delegate.ChatMessageDelegate;
import app.cloud.task.AsyncCallback;
import app.base.util.StringUtils;
import app.core.lib.json.FaceCollectResultJson;
import app.core.lib.network.ApiResponse;
import app.common.util.DisplayUtils;
import app.client.common.util.NetworkUtils2;
import lib.mobile.contacts.group.remark.RemarkManager;
import app.study.contacts.data.user.ContactLoader;
import app.study.danmaku.view.DanmakuController;
import app.study.danmaku.view.listener.DanmakuClickListener;
import app.study.mobile.chat.ImConnectionHelper;
import app.study.mobile.chat.IncomingMessageQueue;
import app.study.mobile.chat.RichTextParser;
import app.study.mobile.chat.TimeUtils;
import app.study.mobile.check.SendPermissionChecker;
import app.study.mobile.live.danmu.input.BarrageInputDialog;
import app.study.mobile.message.manager.ImManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONObject;

@NBSInstrumented
public class BarrageChatRoom implements LifecycleOwner {

    /**
     * Host callbacks; optional, and every use here checks it for null first.
     */
    public BarrageListener listener;
    public Context context;
    /**
     * Set by checkRoom from a server reply or rebuilt by resolveRoomId; enterRoomAndObserve,
     * StatusReceiver and RoomJoinRunnable read its room id without a null check, so it must be set
     * before any join is attempted.
     */
    public RoomData roomData;
    /**
     * Set to null by release; only release and seekPlayerTo check it for null before use.
     */
    public DanmakuController player;

    /**
     * Held while messageListener compares an incoming message with chatRoom.
     */
    public final Object lock = new Object();
    /**
     * Buffers live room messages between messageListener, which puts them, and messageDelegate,
     * which draws them; started in initRoom and stopped in release.
     */
    public final IncomingMessageQueue messageSource = new IncomingMessageQueue();
    /**
     * Bound to the looper of the thread that builds this object; BarrageSetupCallback posts the
     * delayed join onto it.
     */
    public Handler handler = new Handler();

    /**
     * False until SendPermissionChecker passes once; from then on sendBarrage goes straight to
     * sendText.
     */
    public boolean sendDirect = false;

    public BarrageInputDialog inputDialog;

    public StatusReceiver receiver;

    public boolean receiverRegistered = false;

    /**
     * Set by handleSendResult; after history loads, renderBarrageList re-seeks the player only
     * when this is true.
     */
    public boolean reportEnabled = false;

    /**
     * Created by bindPlayer and handed to the player; renderBarrageList loads history into it as a
     * data source.
     */
    public ChatAdapter chatAdapter;


    /**
     * Page length for history loading; a page of exactly this size means another request is made.
     */
    public static final int PAGE_SIZE = 200;

    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public BarrageChatRoom(Context context, DanmakuController player) {
        // Marked RESUMED at once, so observers added with observe(this, …) receive values without
        // waiting for lifecycle events.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        roomRepository = new RoomRepository();
        this.context = context;
        this.player = player;
    }

    /**
     * 游标从第一条开始每次请求200条数据，当返回的数量为200时继续拉取，
     * <p>
     * 以此类推，直到返回的数量不是200
     */
    private void loadHistory(final Context context, final String roomId) {

        Observable.create(new ObservableOnSubscribe<List<CXIMMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CXIMMessage>> emitter) throws Exception {
                // The cursor starts at "0"; after each non-empty page it becomes the id of that
                // page's last message for the next request.
                String firstId = "0";
                List<CXIMMessage> messages = new ArrayList<>();
                int messagesCount = 0;
                do {
                    List<CXIMMessage> list = ImManager.getInstance(context).getChatRoomManager().LoadNumbersChatroomOfMessagesAfterMessageId(roomId, PAGE_SIZE, firstId);
                    messagesCount = 0;
                    if (list != null && list.size() > 0) {
                        messagesCount = list.size();
                        firstId = list.get(messagesCount - 1).getMessageId();
                        messages.addAll(list);
                    }
                } while (messagesCount == PAGE_SIZE);
                // Emits once with everything gathered, so rendering starts only after the last
                // page; loading runs on the io scheduler and rendering on the main thread.
                emitter.onNext(messages);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CXIMMessage>>() {
                    @Override
                    public void accept(List<CXIMMessage> messages) throws Exception {
                        renderBarrageList(context, messages);
                    }
                });
    }

    /**
     * Runs each time initRoom runs, but a receiver still registered is kept rather than replaced,
     * so none is left registered; the flag lets unregisterReceiver skip a receiver that was never
     * registered.
     */
    private void registerReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        receiver = new StatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Either action leads to the same reconnect-and-join attempt in StatusReceiver.
        intentFilter.addAction("success");
        intentFilter.addAction("failure");
        context.registerReceiver(receiver, intentFilter);
        receiverRegistered = true;
    }


    /**
     * 添加消息监听器
     */
    private void addMessageListener() {
        // Registered in initRoom and removed through removeMessageListener in release; both use
        // the same messageListener instance.
        ImManager.getInstance(context).getChatManager().addDelegate(messageListener);
    }


    /**
     * 离开房间
     */
    private void leaveRoom() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Runs on the io scheduler and does nothing while disconnected; chatRoom is read
                // when this runs, not when leaveRoom was called.
                if (!ImManager.getInstance(context).isConnected()) return;
                if (chatRoom != null)
                    ImManager.getInstance(context).getChatRoomManager().LeaveChatRoom(chatRoom.GetChatRoomId());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void initWhenReady(final Context context) {
        // Once connected, BarrageSetupCallback posts the actual join onto handler 300 ms later.
        ImConnectionHelper.ensureConnected(context, new BarrageSetupCallback(this, context));
    }

    public Observable<Boolean> prepareChatRoom(final Context context) {
        // Nothing connects until the returned Observable is subscribed; connect then runs on
        // whatever scheduler the subscriber chooses.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ImManager.getInstance(context.getApplicationContext()).connect();
                return null;
            }
        });
    }


    public void showInputDialog(final Context context) {
        // The dialog and its listener are created once and reused by later calls; release drops
        // the reference.
        if (inputDialog == null) {
            inputDialog = new BarrageInputDialog(context, R.style.myNoteDialogEp);
            inputDialog.setOnInputListener(new BarrageInputDialog.OnInputListener() {
                @Override
                public void onSend(String content, boolean useBallot) {
                    if (NetworkUtils2.isEmpty(content)) return;
                    String durationStr = "";
                    if (listener != null) {
                        // The playback position, clamped to 0 when negative, becomes the seconds
                        // text stored as BarrageDelay; without a listener the text stays empty,
                        // which getBarrageDelay reads as 0.
                        long time = listener.getCurrentPosition();
                        durationStr = TimeUtils.toSecondsText(time < 0 ? 0 : time);
                    }
                    sendBarrage(context, content, durationStr);
                    if (listener != null) {
                        listener.onInputHidden();
                    }
                }

                @Override
                public void onExit() {
                    // Leaving the dialog closes the hosting screen only when the context is an
                    // Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        inputDialog.show();
        if (listener != null) {
            listener.onInputShown();
        }
    }


    /**
     * 注销广播
     */
    private void unregisterReceiver(Context context) {
        // receiver is not cleared after unregistering, so the flag decides whether a call is still
        // needed and a repeated call does nothing.
        if (receiver != null && receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    public VideoReportView getReportView() {
        return reportView;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void seekPlayer(long time) {
        // Shows the overlay before seeking; seekPlayerTo instead resumes it and guards against a
        // null player.
        player.show();
        player.seekTo(time);
    }


    /**
     * Synchronized on this, so concurrent sends build and send one message at a time. A
     * disconnected client or a missing room drops the text without notice.
     */
    public synchronized void sendText(Context context, CharSequence content, String duration) {
        if (!isConnected(context)) return;
        if (chatRoom == null) return;
        // Cuts a trailing unclosed "[" and everything after it; empty input becomes "".
        content = trimBrackets(content);

        CXIMMessage message = new CXIMMessage();
        message.setRecvUid(chatRoom.GetChatRoomId());
        // The seconds text from showInputDialog; renderBarrageList later reads it back through
        // getBarrageDelay as the barrage's time in history.
        message.setAttribute("BarrageDelay", duration);
        message.setConversationType(CXIMDefines.CXIMConversationType.CT_CHATROOM);
        message.setMessageType(CXIMDefines.CXMessagetype.MT_Chat);

        CXIMTextMessageBody txtBody = new CXIMTextMessageBody();
        txtBody.setTextContent(content.toString());

        message.addBody(txtBody);
        // Drawn locally before sending, and the send result is ignored, so the sender sees the
        // barrage whether or not it went out.
        renderTextMessage(context, message);
        sendMessage(context, message);

    }

    public void release() {
        // Teardown order: stop the queue, then, only when a context exists, detach the listener,
        // leave the room, release the connection helper and unregister the receiver.
        messageSource.stop();
        if (context != null) {
            removeMessageListener();
            leaveRoom();
            ImConnectionHelper.release(context);
            unregisterReceiver(context);
        }
        // Marking DESTROYED removes every observer added with observe(this, …), so pending room
        // and puid lookups stop delivering.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);

        if (player != null) {
            player.release();
            player = null;
        }
        inputDialog = null;
        reportView = null;
    }

    private LiveData<String> getPuidLiveData(final String uid) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // The local remark cache is tried first; only a miss loads the single uid over
        // ContactLoader.
        ContactPersonInfo info = RemarkManager.getInstance(context).getContact(uid);
        // 先查本地的，能否获取到信息。
        if (info == null) {
            List<String> uids = new ArrayList<>();
            uids.add(uid);

            ContactLoader.getInstance(context).loadUsers(uids, new AsyncCallback() {
                @Override
                public void onPostExecute(Object result) {
                    List<ContactPersonInfo> infos = (List<ContactPersonInfo>) result;
                    if (infos != null && !infos.isEmpty()) {
                        liveData.setValue(infos.get(0).getPuid());
                    } else {
                        // An empty result still emits "", so observeSender opens the report
                        // without a sender puid.
                        liveData.setValue("");
                    }
                }
            });
        } else {
            liveData.setValue(info.getPuid());
        }
        return liveData;
    }

    /**
     * 删除消息监听器
     */
    public void removeMessageListener() {
        ImManager.getInstance(context).getChatManager().removeDelegate(messageListener);
    }

    public void dismissInputDialog() {
        // onInputHidden is called only when a showing dialog was actually dismissed.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            if (listener != null) {
                listener.onInputHidden();
            }
        }
    }


    public void checkRoom(final String courseId, final String name, final boolean enter) {
        // An empty name returns before any query is made.
        if (NetworkUtils2.isEmpty(name)) return;
        roomRepository.queryRoom(courseId, name).observe(this, new Observer<ApiResponse<RoomData>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<RoomData> response) {
                if (response.isSuccess()) {
                    RoomData data = response.data;
                    if (data != null) {
                        // A non-null reply replaces roomData even when enter is false, so a later
                        // handleSendResult can enter without querying again.
                        roomData = data;
                    }
                    if (enter) {
                        // With enter set, a missing body or a false result flag reports the room
                        // as unavailable.
                        if (data != null && data.isResult()) {
                            enterRoomAndObserve(context, courseId, name);
                        } else if (listener != null) {
                            listener.onRoomAvailable(false);
                        }
                    }
                } else {
                    // A failed reply reports unavailability only when isError is true and enter
                    // was requested.
                    if (response.isError() && enter && listener != null) {
                        listener.onRoomAvailable(false);
                    }
                }
            }
        });
    }


    public RoomRepository roomRepository;

    public LiveData<String> resolveRoomId(String courseId, String roomName) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // An empty roomName returns a LiveData that never emits, so enterRoomAndObserve never
        // reaches initRoom on this path.
        if (NetworkUtils2.isEmpty(roomName)) {
            return liveData;
        }
        roomRepository.queryRoomId(courseId, roomName).observe(this, new Observer<ApiResponse<String>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<String> response) {
                if (response.isSuccess()) {
                    // 接口调用成功
                    String body = response.data;
                    if (!NetworkUtils2.isEmpty(body)) {
                        try {
                            // Traced: a body of {"result":true,"data":{"roomid":"r1"}} replaces
                            // roomData with a result-true RoomData holding "r1" and emits "r1".
                            JSONObject object = NBSJSONObjectInstrumentation.init(body);
                            if (object.optBoolean("result")) {
                                String roomId = object.optJSONObject("data").optString("roomid");
                                // A true result with an empty roomid neither emits nor reports
                                // unavailability.
                                if (!NetworkUtils2.isEmpty(roomId)) {
                                    roomData = new RoomData();
                                    roomData.setResult(true);
                                    roomData.setRoomid(roomId);
                                    liveData.setValue(roomId);
                                }
                            } else if (listener != null) {
                                listener.onRoomAvailable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (listener != null) {
                            listener.onRoomAvailable(false);
                        }
                    }
                } else {
                    // 接口调用失败
                    if (response.isError() && listener != null) {
                        listener.onRoomAvailable(false);
                    }
                }
            }
        });
        return liveData;
    }


    /**
     * success enables reporting and then shows the overlay if a room is already joined, enters a
     * room already known to exist, or checks the room with enter set; failure closes the input
     * dialog and hides the overlay.
     */
    public void handleSendResult(Context context, final String roomName, final String courseId, boolean success) {
        setReportEnabled(success);
        if (success) {
            if (chatRoom != null) {
                player.show();
            } else {
                if (roomData != null && roomData.isResult()) {
                    enterRoomAndObserve(context, courseId, roomName);
                } else {
                    checkRoom(courseId, roomName, true);
                }
            }
        } else {
            if (inputDialog != null && inputDialog.isShowing())
                inputDialog.dismiss();
            player.hide();
        }
    }


    private void sendMessage(final Context context, final CXIMMessage message) {
        // No scheduler is given, so the send runs synchronously on the thread that called
        // sendText, and its Boolean result is ignored.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ImManager.getInstance(context).getChatManager().sendMessage(message);
            }
        }).subscribe();
    }


    public boolean isConnected(Context context) {
        return ImManager.getInstance(context).isConnected();
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    private void openReport(DanmakuTagModel tagModel, String sendPuid) {
        // Extras go in a Bundle under "args": the current account's uid and puid, type
        // "videoBarrage", the barrage's message id, and the JSON from buildReportJson when it is
        // not empty.
        Intent intent = new Intent(context, GroupReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", AccountManager.getInstance().getAccount().getUid());
        bundle.putString("puid", AccountManager.getInstance().getAccount().getPuid());
        bundle.putString("type", "videoBarrage");
        bundle.putString("sourceIdstr", tagModel.getMessageId());
        String json = buildReportJson(tagModel, sendPuid);
        if (!NetworkUtils2.isEmpty(json)) {
            bundle.putString("sourceContent", json);
        }
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    private void enterRoomAndObserve(final Context context, final String courseId, final String roomName) {
        // roomData must be non-null here. Without a room id it is resolved first, and initRoom
        // runs only when resolveRoomId emits, which needs a non-empty id.
        if (NetworkUtils2.isEmpty(roomData.getRoomid())) {
            resolveRoomId(courseId, roomName).observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String roomId) {
                    initRoom(context);
                }
            });
        } else {
            initRoom(context);
        }
    }

    public void initRoom(Context context) {
        // The listener and connection start before the queue and receiver; the join itself waits
        // for the connection, so chatRoom stays null for a while and messageListener drops room
        // messages until it is set.
        this.context = context;
        addMessageListener();
        initWhenReady(context);
        messageSource.start(messageDelegate);
        registerReceiver(context);
    }

    /**
     * Must run before history arrives, since renderBarrageList writes into chatAdapter. A click on
     * a barrage offers its report first; clicks it does not take go to reportClickListener.
     */
    public void bindPlayer(Context context, final DanmakuClickListener reportClickListener) {
        chatAdapter = new ChatAdapter(context);
        player.init(context, 4, Color.WHITE, chatAdapter, new DanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(Danmakus danmakus) {
                return tryShowBarrage(danmakus)
                        || reportClickListener != null && reportClickListener.onDanmakuClick(danmakus);
            }
        });
    }


    /**
     * Returns true when it took the click by showing the report view; false lets bindPlayer pass
     * the click on.
     */
    private boolean tryShowBarrage(Danmakus danmakus) {
        // Only the last of the clicked barrages is considered.
        final BaseDanmaku danmaku = danmakus.last();
        if (danmaku == null) {
            return false;
        }
        // Tag key 1 holds the DanmakuTagModel attached by renderTextMessage; barrages without it
        // are not offered for report here.
        Object object = danmaku.getTag(1);
        if (object instanceof DanmakuTagModel) {
            DanmakuTagModel model = (DanmakuTagModel) object;
            String uid = AccountManager.getInstance().getAccount().getUid();
            // A click on the user's own barrage returns false, so it falls through to
            // reportClickListener.
            if (StringUtils.equals(uid, model.getSendUid() + "")) return false;
            // The view, its layout and its animation are built on the first reportable click only;
            // later clicks reuse them and change only the content.
            if (reportView == null) {
                reportView = new VideoReportView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.setMargins(0, (int) danmaku.getTop() + DisplayUtils.dp2px(context, 50), 0, 0);
                reportView.setLayoutParams(lp);
                reportView.setOnReportListener(new VideoReportView.OnReportListener() {
                    @Override
                    public void onReport() {
                        observeSender(danmaku);
                        reportView.setVisibility(View.GONE);
                    }
                });

                // Grows from nothing to full size around the view's centre over 500 ms.
                scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                        0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                reportView.setAnimation(scaleAnimation);

            }
            reportView.setContent(danmaku.text.toString());
            reportView.setVisibility(View.VISIBLE);
            reportView.startAnimation(scaleAnimation);
            if (listener != null) {
                // The view is not attached to any layout here; it is handed to the host through
                // onReportViewShown.
                listener.onReportViewShown(reportView);
            }
            return true;
        }
        return false;
    }

    public VideoReportView reportView;
    public ScaleAnimation scaleAnimation;
    public CXIMChatRoom chatRoom;

    public void joinChatRoom(final Context context, final String id) {
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> emitter) throws Exception {
                CXIMChatRoom room = null;
                boolean isConnect = isConnected(context);
                if (isConnect) {
                    // Runs on the io scheduler; result 1 means the client was connected, and data
                    // holds the joined room, which may still be null.
                    room = ImManager.getInstance(context).getChatRoomManager().JoinChatRoom(id);
                }
                ResponseResult result = new ResponseResult();
                result.setResult(isConnect ? 1 : 0);
                result.setData(room);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseResult>() {
                    @Override
                    public void accept(ResponseResult result) throws Exception {
                        // Only a connected join with a non-null room sets chatRoom and starts the
                        // history load; otherwise chatRoom stays null and StatusReceiver may try
                        // again.
                        if (result != null && result.getResult() == 1) {
                            chatRoom = (CXIMChatRoom) result.getData();
                            if (chatRoom != null) {
                                loadHistory(context, id);
                            }
                        }
                    }
                });
    }

    /**
     * Names are resolved first, from the cache and then over the network; messages are then mapped
     * to DanmakuModels, serialized to JSON and parsed back by the player's loader.
     */
    private void renderBarrageList(final Context context, final List<CXIMMessage> messages) {
        Observable.create(new ObservableOnSubscribe<List<ContactPersonInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<ContactPersonInfo>> emitter) throws Exception {
                List<String> uids = collectSenderUids(messages);
                final List<ContactPersonInfo> infos = new ArrayList<>();
                RemarkManager manager = RemarkManager.getInstance(context);
                // 先查本地有没有这些信息，如果有就别进行网络访问了
                List<String> neetToLoad = new ArrayList<>();
                for (String uid : uids) {
                    ContactPersonInfo info = manager.getContact(uid);
                    if (info != null) {
                        infos.add(info);
                    } else {
                        neetToLoad.add(uid);
                    }
                }
                // Called even when every sender was found locally; the Observable emits only from
                // this callback, so mapping starts once contact loading finishes.
                ContactLoader.getInstance(context).loadUsers(neetToLoad, new AsyncCallback() {
                    @Override
                    public void onPostExecute(Object result) {
                        List<ContactPersonInfo> tmp = (List<ContactPersonInfo>) result;
                        if (tmp != null && !tmp.isEmpty()) {
                            infos.addAll(tmp);
                        }
                        emitter.onNext(infos);
                        emitter.onComplete();
                    }
                });
            }
        }).map(new Function<List<ContactPersonInfo>, String>() {
            @Override
            public String apply(List<ContactPersonInfo> contactPersonInfos) throws Exception {
                String json = "";
                // If no contact info came back at all, json stays "" and no barrage is built.
                if (contactPersonInfos != null && !contactPersonInfos.isEmpty()) {
                    List<DanmakuModel> models = new ArrayList<>();
                    for (CXIMMessage message : messages) {
                        String nickName = "";
                        for (ContactPersonInfo info : contactPersonInfos) {
                            if (StringUtils.equals(message.getSendUid(), info.getUid())) {
                                nickName = info.getName();
                                break;
                            }
                        }
                        // A sender with no known name is shown by uid instead.
                        if (StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(message.getSendUid())) {
                            nickName = message.getSendUid();
                        }
                        CXIMMessageBody[] cximMessageBodies = message.getMessageBodys();
                        if (cximMessageBodies != null && cximMessageBodies.length > 0
                                && cximMessageBodies[0] instanceof CXIMTextMessageBody) {
                            // Only a first body of text is used. Example: name "Tom" and text "hi"
                            // give "Tom：hi".
                            CXIMMessageBody body = cximMessageBodies[0];
                            nickName += "：" + ((CXIMTextMessageBody) body).getTextContent();
                            long delay = getBarrageDelay(message);
                            DanmakuModel model = new DanmakuModel();
                            model.setTime(delay);
                            model.setMessage(nickName);
                            model.setMessageId(message.getMessageId());
                            model.setSendUid(message.getSendUid());
                            models.add(model);
                        }
                    }
                    try {
                        // Serialized so that the ACFUN loader below can parse the models back into
                        // a data source.
                        json = FaceCollectResultJson.toJson(models);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return json;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                try {
                    BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(json.getBytes()));
                    ILoader parser = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
                    parser.load(bis);
                    JSONSource dataSource = parser.getDataSource();
                    // Runs on the main thread; chatAdapter must already exist from bindPlayer.
                    chatAdapter.setDataSource(dataSource);
                    // Re-seeks the player to the listener's current position only while it is
                    // playing and reporting is enabled.
                    if (listener != null && isReportEnabled()) {
                        long time = listener.getCurrentPosition();
                        if (listener.isPlaying()) {
                            seekPlayer(time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 消息监听器
    public ChatMessageDelegate messageListener = new ChatMessageDelegate() {
        @Override
        public void onMessage(CXIMMessage message) {
            // Only messages whose conversation id matches the joined room pass; before the join
            // finishes chatRoom is null and every message is dropped.
            synchronized (lock) {
                if (chatRoom == null || message == null
                        || !message.getConversationChatter().equals(chatRoom.GetChatRoomId())) {
                    return;
                }
            }
            try {
                // Handed to messageSource rather than drawn here; messageDelegate draws it.
                messageSource.put(message);
            } catch (InterruptedException e) {
            }
        }

        // The remaining callbacks are empty; only onMessage is used.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMessageProgress(CXIMMessage message, float progress) {
        }

        @Override
        public void onMessageError(CXIMMessage message, int code) {
        }

        @Override
        public void onMessageSent(CXIMMessage message, boolean success) {
        }

        @Override
        public void onMessages(ArrayList<CXIMMessage> messages) {
        }

        @Override
        public void onMessageRead(CXIMMessage message) {
        }

        @Override
        public void onMessageRecalled(CXIMMessage message, boolean success) {
        }

        @Override
        public void onMessageDeleted(CXIMMessage message) {
        }
    };

    /**
     * 获取顺延的时间
     */
    private long getBarrageDelay(CXIMMessage message) {
        // Reads BarrageDelay as seconds and returns milliseconds: "12.5" gives 12500. A missing or
        // unreadable attribute yields 0.
        String barrageDelay = "";
        try {
            barrageDelay = message.getStringAttribute("BarrageDelay");
        } catch (CXIMException e) {

        }
        // 解析后得到一个BarrageDelay的值，这个值需要转化为long,并且返回,没有的话就默认为0
        try {
            return TextUtils.isEmpty(barrageDelay) ? 0 : (long) (Float.valueOf(barrageDelay) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private List<String> collectSenderUids(List<CXIMMessage> messages) {
        List<String> uids = new ArrayList<>();
        // Keeps first-seen order and drops repeats: senders a, b, a give [a, b]; a null list gives
        // an empty one.
        if (messages == null) return uids;
        for (CXIMMessage message : messages) {
            if (!uids.contains(message.getSendUid())) {
                uids.add(message.getSendUid());
            }
        }
        return uids;
    }


    public class StatusReceiver extends BroadcastReceiver {

        public StatusReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either broadcast triggers a connection check; once connected it joins only when no
            // room is held yet, using the outer context and roomData's id.
            ImConnectionHelper.ensureConnected(context, new ImConnectionHelper.OnConnectedListener() {
                @Override
                public void onConnected() {
                    if (chatRoom == null) {
                        joinChatRoom(BarrageChatRoom.this.context, roomData.getRoomid());
                    }
                }
            });
        }
    }


    /**
     * Position and playing state come from the host's player; the other methods notify the host.
     */
    public interface BarrageListener {

        long getCurrentPosition();

        void onRoomAvailable(boolean available);

        void onReportViewShown(VideoReportView reportView);

        void onInputHidden();

        void onInputShown();

        boolean isPlaying();
    }

    public void sendBarrage(Context context, CharSequence content, String duration) {
        // Both paths end in sendText; the checked path sends only when the checker calls onPass.
        if (sendDirect) {
            sendText(context, content, duration);
        } else {
            sendAfterCheck(content, duration);
        }
    }


    public IncomingMessageQueue.MessageHandler messageDelegate = new IncomingMessageQueue.MessageHandler() {
        @Override
        public void handleMessage(CXIMMessage message) {
            // Uses the context field set by initRoom.
            renderTextMessage(context, message);
        }
    };


    private void renderTextMessage(final Context context, final CXIMMessage message) {
        // Only the first body is drawn, and only when it is text.
        CXIMMessageBody[] bodies = message.getMessageBodys();

        if (bodies != null) {
            final CXIMMessageBody body = bodies[0];
            if (body instanceof CXIMTextMessageBody) {
                //获取昵称
                ContactLoader.getInstance(context).loadUser(
                        message.getSendUid(),
                        new ContactLoader.OnUserLoadedListener() {
                            @Override
                            public void onLoaded(ContactPersonInfo personInfo) {
                                CharSequence nickName = personInfo.getName();
                                CharSequence barrageMsg = ((CXIMTextMessageBody) body).getTextContent();
                                // Rich text is parsed by RichTextParser; anything else goes
                                // through SmileUtils.getSmiledText.
                                if (RichTextParser.isRichText(barrageMsg.toString())) {
                                    barrageMsg = RichTextParser.parse(context, barrageMsg.toString());
                                } else {
                                    barrageMsg = SmileUtils.getSmiledText(context, barrageMsg.toString());
                                }
                                Spannable span = Spannable.Factory.getInstance().newSpannable(nickName);
                                Spannable spannable = Spannable.Factory.getInstance().newSpannable("：");
                                SpannableStringBuilder textBarrage = new SpannableStringBuilder();
                                textBarrage.append(span).append(spannable).append(barrageMsg);
                                BaseDanmaku danmaku = player.createDanmaku(textBarrage, Color.WHITE);
                                DanmakuTagModel model = new DanmakuTagModel();
                                model.setMessageId(message.getMessageId());
                                model.setMessage(textBarrage);
                                model.setSendUid(message.getSendUid());
                                // Tag key 1 is read back by tryShowBarrage and observeSender to
                                // offer and build a report.
                                danmaku.setTag(1, model);
                                player.addDanmaku(danmaku);
                            }

                            @Override
                            public void onFailed() {
                                CharSequence barrageMsg = ((CXIMTextMessageBody) body).getTextContent();
                                if (RichTextParser.isRichText(barrageMsg.toString())) {
                                    barrageMsg = RichTextParser.parse(context, barrageMsg.toString());
                                } else {
                                    barrageMsg = SmileUtils.getSmiledText(context, barrageMsg.toString());
                                }
                                Spannable span = Spannable.Factory.getInstance().newSpannable(message.getSendUid());
                                Spannable spannable = Spannable.Factory.getInstance().newSpannable("：");
                                SpannableStringBuilder textBarrage = new SpannableStringBuilder();
                                textBarrage.append(span).append(spannable).append(barrageMsg);
                                BaseDanmaku danmaku = player.createDanmaku(textBarrage, Color.WHITE);
                                DanmakuTagModel model = new DanmakuTagModel();
                                model.setMessageId(message.getMessageId());
                                model.setMessage(textBarrage);
                                model.setSendUid(message.getSendUid());
                                danmaku.setTag(1, model);
                                player.addDanmaku(danmaku);
                            }

                        });

            }
        }

    }

    // 末尾有未闭合的"["时，截掉它及其后的内容
    private String trimBrackets(CharSequence sequence) {
        String s = "";

        // Null or empty input returns "" without searching.
        if (TextUtils.isEmpty(sequence))
            return s;

        s = sequence.toString();
        // Examples: "hi[smile]" is kept, since the last "]" follows the last "["; "hi[sm" becomes
        // "hi"; "a]b[c" becomes "a]b"; text with no brackets has both indices at -1 and is kept.
        int left = s.lastIndexOf("[");
        int right = s.lastIndexOf("]");

        if (right > left)
            return s;
        if (right == left)
            return s;
        return s.substring(0, left);
    }


    private void sendAfterCheck(final CharSequence content, final String duration) {
        SendPermissionChecker.check(context, new SendPermissionChecker.OnPassListener() {
            @Override
            public void onPass() {
                sendDirect = true;
                // Sends with the context field rather than the context passed to sendBarrage.
                sendText(context, content, duration);
            }
        });
    }


    public void seekPlayerTo(long time) {
        if (player != null) {
            player.resume();
            player.seekTo(time);
        }
    }

    private void observeSender(BaseDanmaku danmaku) {
        if (danmaku == null) return;
        Object object = danmaku.getTag(1);
        if (object instanceof DanmakuTagModel) {
            final DanmakuTagModel model = (DanmakuTagModel) object;
            // Barrages without a sender uid are not reported.
            if (NetworkUtils2.isEmpty(model.getSendUid())) {
                return;
            }
            // getPuidLiveData emits once, from the cache or after loading, and each value opens
            // the report screen.
            getPuidLiveData(model.getSendUid()).observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String puid) {
                    openReport(model, puid);
                }
            });
        }
    }

    /**
     * 构建举报信息
     */
    private String buildReportJson(DanmakuTagModel danmakuTagModel, String sendPuid) {
        try {
            JSONObject params = new JSONObject();
            // Needs chatRoom; any exception here returns "", and openReport then leaves out
            // sourceContent.
            params.put("chatRoomId", chatRoom.GetChatRoomId());
            JSONObject message = new JSONObject();
            if (danmakuTagModel.getMessage() != null) {
                // The stored text is "name：message"; exactly two parts keep only the message, so
                // "Tom：hi" gives "hi", while "Tom：a：b" keeps the whole text.
                String arr[] = danmakuTagModel.getMessage().toString().split("：");
                if (arr.length == 2) {
                    message.put("message", arr[1]);
                } else {
                    message.put("message", danmakuTagModel.getMessage());
                }
            } else {
                message.put("message", "");
            }
            message.put("messageId", danmakuTagModel.getMessageId());
            message.put("sendUid", danmakuTagModel.getSendUid());
            if (!NetworkUtils2.isEmpty(sendPuid)) {
                message.put("sendPuid", sendPuid);
            }

            // Result shape: {"params":{"chatRoomId":…},"message":{"message","messageId","sendUid",
            // plus "sendPuid" when known}}.
            JSONObject object = new JSONObject();
            object.putOpt("params", params);
            object.putOpt("message", message);

            return NBSJSONObjectInstrumentation.toString(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setListener(BarrageListener listener) {
        this.listener = listener;
    }


    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }
}
