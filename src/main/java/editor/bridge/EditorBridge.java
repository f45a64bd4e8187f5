/*
 * Connects an Android WebView that hosts a JavaScript rich-text editor, reached through the global
 * zss_editor object, with native code in both directions. Native-to-page calls build script text,
 * mostly with String.format, and run it through evaluateJavascript. A call that needs a value
 * either returns LiveData fed by the evaluation callback, or registers a ResultCallback whose id
 * the page echoes back through the injected javaJs object. The inner JsInterface receives page
 * events on a WebView background thread and reposts most of them to the handler, where they reach
 * the EditorListener, the attachment opener or the voice player. pendingCallbacks is the state
 * shared between executeJsForResult and the onResult/onResults replies, and courseId, classId and
 * readOnly shape how a tapped attachment is opened.
 */
package editor.bridge;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnoren.libhtmleditor.bean.EditingItemStatus;
import com.elnoren.libhtmleditor.widget.EditorWebView;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.editor.bean.PlayVoiceAttachment;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import core.app.audio.record.RecorderState;
import core.app.editor.ResultCallback;
import core.app.editor.event.EditingStatusEvent;
import core.app.editor.state.EditingStatusStore;
import core.app.main.attachment.AttachmentListProvider;
import app.main.mobile.executor.ExecutorProvider;
import core.app.main.file.Base64FileSaver;
import core.app.main.service.ServiceLocator;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;
import support.common.file.ImagePathUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EditorBridge {
    /**
     * Name under which JsInterface is injected. executeJsForResult also writes this name into its
     * generated scripts, so the page's replies arrive on the same object; both uses change
     * together if it is renamed.
     */
    public static final String jsInterfaceName = "javaJs";

    public WebView webView;
    public String courseId;
    public String classId;

    /**
     * Set to true on the handler thread when playback is started from the page (updateVoiceTime,
     * onMarktimeClick); nothing in this class sets it back to false.
     */
    public boolean voiceActive = false;
    public boolean readOnly;

    /**
     * Callbacks waiting for the page to echo their id. Entries are added from the caller's thread
     * and removed on the JavaScript bridge thread, so every access synchronizes on the list
     * itself; executeJsForResult caps its size at ten.
     */
    public List<ResultCallback> pendingCallbacks = new ArrayList<>();

    public static Executor executor = ExecutorProvider.getExecutor();

    /**
     * Defaults to a main-looper handler so that listener callbacks and evaluateJavascript calls
     * posted from the bridge thread run on the UI thread; the constructor replaces it when a
     * non-null handler is supplied.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public EditorListener editorListener;

    /**
     * A null handler keeps the main-looper default. A null webView skips both the settings change
     * and the interface registration.
     */
    public EditorBridge(WebView webView, Handler handler) {
        this.webView = webView;
        if (handler != null) {
            this.handler = handler;
        }
        if (webView != null) {
            configureWebSettings();
            JsInterface jsInterface = new JsInterface();
            // The injected object becomes visible to page script only from the next page load, so
            // the bridge should be built before the editor page is loaded.
            webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        }
    }

    /**
     * Fire-and-forget: executeJs discards the script's return value.
     */
    public void undo() {
        executeJs("zss_editor.undo()");
    }

    public void redo() {
        executeJs("zss_editor.redo()");
    }

    public void undoManagerSave() {
        executeJs("zss_editor.undoManagerSave()");
    }

    /**
     * The content is not returned here; the page passes it to resultCallback later, on the handler
     * thread, through the onResult round trip.
     */
    public void getContent(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getContent()", resultCallback);
    }

    public void getAllData(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getAllData()", resultCallback);
    }

    /**
     * The call is delayed 100 ms through the handler; the cid is placed inside single quotes in
     * the generated call.
     */
    public void openVoiceAnimate(String cid) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeFormatted("zss_editor.openVoiceAnimate('%s')", cid);
            }
        }, 100);
    }

    /**
     * Same 100 ms delayed post as openVoiceAnimate; onMarktimeClick uses it when it only switches
     * the playing attachment.
     */
    public void closeVoiceAnimate(String cid) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeFormatted("zss_editor.closeVoiceAnimate('%s')", cid);
            }
        }, 100);
    }

    public void contrastAllData(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.contrastAllData()", resultCallback);
    }

    public void getTitle(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getTitle()", resultCallback);
    }

    public void restoreRangeText(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.restoreRangeText()", resultCallback);
    }

    /**
     * The returned LiveData is filled asynchronously through postValue with the JSON-encoded value
     * that evaluateJavascript reports, for example the string 1234 for a numeric height.
     */
    public LiveData<String> getDocumentHeight() {
        return evaluateForResult("$(document).height()");
    }

    public LiveData<String> getAllImageId() {
        return evaluateForResult("zss_editor.getAllImageId()");
    }

    /**
     * The LiveData is discarded, so this runs only for the page-side effect of the call.
     */
    public void htmlGetWord() {
        evaluateForResult("zss_editor.htmlGetWord()");
    }

    public void setTeachContent() {
        evaluateForResult("zss_editor.setTeachContent()");
    }

    public void getTextSome(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getTextSome()", resultCallback);
    }

    public void onLongClick() {
        executeJs("zss_editor.onLongClick()");
    }

    public void receiveBase64(String objectID, String base64) {
        executeFormatted("zss_editor.receiveBase64('%s', '%s')", objectID, base64);
    }

    public void getText(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getText()", resultCallback);
    }

    /**
     * Observers receive the page's boolean as JSON text, "true" or "false", and not as a Boolean.
     */
    public LiveData<String> hasRange() {
        return evaluateForResult("zss_editor.hasRange()");
    }

    /**
     * %d is wrapped in quotes, so the page receives the index as a string; index 2 produces
     * onMarktimeCur('vid', '2').
     */
    public void onMarktimeCur(String vid, int index) {
        executeFormatted("zss_editor.onMarktimeCur('%s', '%d')", vid, index);
    }

    public void mark(String vid, int loader) {
        executeFormatted("zss_editor.mark('%s', '%d')", vid, loader);
    }

    /**
     * Takes no arguments and discards the result, like the other executeJs wrappers.
     */
    public void markVoiceBefore() {
        executeJs("zss_editor.markVoiceBofore()");
    }

    public void markDoubt(String vid, int loader) {
        executeFormatted("zss_editor.markDoubt('%s', '%d')", vid, loader);
    }

    public void cancelMarktimeCur(String vid) {
        executeFormatted("zss_editor.cancelMarktimeCur('%s')", vid);
    }

    public void markFocus(String vid, int loader) {
        executeFormatted("zss_editor.markFocus('%s', '%d')", vid, loader);
    }

    /**
     * An empty template returns early. For template "a", buildTemplateJson yields
     * {"templateType":"a"}, which is spliced unquoted into the call as an object literal.
     */
    public void insertTemplate(String template) {
        if (TextUtils.isEmpty(template)) return;
        String json = buildTemplateJson(template);
        if (TextUtils.isEmpty(json)) return;
        evaluateFormatted("zss_editor.insertTemplate(%s)", json);
    }

    /**
     * name is inserted without quotes, so the caller must pass a complete JavaScript expression
     * such as a quoted string or a JSON value.
     */
    public void changeCourseActivityNumber(String name, int old) {
        executeFormatted("zss_editor.changeCourseActivityNumber(%s, %d)", name, old);
    }

    public void changeCourseActivityNumberArr(String name) {
        executeFormatted("zss_editor.changeCourseActivityNumberArr(%s)", name);
    }

    public void markCourse(String name, int old, String v, int loader, int w) {
        executeFormatted("zss_editor.markCourse('%s', %d, '%s', %d, %d)", name, old, v, loader, w);
    }

    /**
     * name is quoted but old is spliced raw, so old must already be a JavaScript literal.
     */
    public void liveStatus(String name, String old) {
        executeFormatted("zss_editor.liveStatus('%s',%s)", name, old);
    }

    /**
     * The integer is formatted inside quotes, so the page receives it as a string such as '120'.
     */
    public void setPaddingTop(int y) {
        executeFormatted("zss_editor.setPaddingTop('%d')", y);
    }

    public void updateImage(String imgUrl, String name, int width, int height, int old) {
        evaluateFormatted("zss_editor.updateImage('%s',%d,'%s',%d,%d)", imgUrl, width, name, height, old);
    }

    /**
     * The call is formatted first and then routed through executeJsForResult, so the page's return
     * value reaches resultCallback and not the caller.
     */
    public void dataURLtoBlob(String dataUrl, ResultCallback resultCallback) {
        executeJsForResult(String.format("zss_editor.dataURLtoBlob('%s')", dataUrl), resultCallback);
    }

    public void removeImage(int imgUrl) {
        executeFormatted("zss_editor.removeImage(%d)", imgUrl);
    }


    /**
     * Strings are single-quoted and the sizes are plain numbers; the returned LiveData is not
     * kept.
     */
    public void insertImage(String imgUrl, String name, int width, int height) {
        evaluateFormatted("zss_editor.insertImage('%s','%s',%d,%d)", imgUrl, name, width, height);
    }

    public void updateImageObjectId(String url, String objectId) {
        evaluateFormatted("zss_editor.updateImageObjectId('%s','%s')", url, objectId);
    }

    public void getAllImage(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getAllImage()", resultCallback);
    }

    public void insertRecentImage(String id, String title, String url, String filepath) {
        evaluateFormatted("zss_editor.insertRecentImage('%s', '%s', '%s', '%s')", id, title, url, filepath);
    }

    /**
     * All four string arguments are spliced without quotes, so each must already be a JavaScript
     * literal; width is numeric.
     */
    public void insertImageListAndroid(String id, String title, String url, String filepath, int width) {
        evaluateFormatted("zss_editor.insertImageListAndroid(%s, %s, %s, %s, %d)", id, title, url, filepath, width);
    }

    /**
     * total is a long, which %d formats the same way as the int arguments.
     */
    public void openProgress(String url, int loader, int old, int kb, long total) {
        executeFormatted("zss_editor.openProgress('%s',%d,%d,%d,%d)", url, loader, old, kb, total);
    }

    public void playProgress(String url, long loader, long old) {
        evaluateFormatted("zss_editor.playProgress('%s', %d, %d)", url, loader, old);
    }

    /**
     * annexJson is passed as an object literal and cid as a quoted string; an empty JSON string
     * inserts nothing. insertAnnex(Attachment, boolean) is the usual source of annexJson.
     */
    public void insertAnnexBefore(String cid, String annexJson) {
        if (TextUtils.isEmpty(annexJson)) return;
        evaluateFormatted("zss_editor.insertAnnexBefore(%s,'%s')", annexJson, cid);
    }

    public void openVideoUrl(String videoUrl, String title) {
        executeFormatted("zss_editor.openVideoUrl('%s','%s')", videoUrl, title);
    }

    public void openConnect(String connectUrl, String title) {
        executeFormatted("zss_editor.openConnect('%s', '%s')", connectUrl, title);
    }

    /**
     * Both arguments are spliced raw, so relId must already be a literal, for example a quoted
     * string.
     */
    public void insertAnnexBeforeList(String relId, String annexListJson) {
        if (TextUtils.isEmpty(annexListJson)) return;
        evaluateFormatted("zss_editor.insertAnnexBeforeList(%s, %s)", annexListJson, relId);
    }

    /**
     * Same argument layout as insertAnnexBefore; an empty annexJson makes it a no-op.
     */
    public void insertAnnex(String cid, String annexJson) {
        if (TextUtils.isEmpty(annexJson)) return;
        evaluateFormatted("zss_editor.insertAnnex(%s,'%s')", annexJson, cid);
    }


    public void changeAnnex(String name, String annexImg) {
        evaluateFormatted("zss_editor.changeAnnex(%s,'%s')", name, annexImg);
    }

    /**
     * JSONObject.quote builds a double-quoted, escaped JavaScript string, so a title with quotes
     * or newlines stays one argument; He said "hi" becomes "He said \"hi\"".
     */
    public void changeVoiceTitle(String vid, String title) {
        executeFormatted("zss_editor.changevoiceTit('%s',%s)", vid, JSONObject.quote(title));
    }

    public void changeAnnexImg(String value, String replaceImg) {
        evaluateFormatted("zss_editor.changeAnnexImg(%s,'%s')", value, replaceImg);
    }

    public void getAllAnnex(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getAllAnnex()", resultCallback);
    }

    public void insertBlank() {
        executeJs("zss_editor.insertBlank()");
    }

    public void getEditContent(ResultCallback resultCallback) {
        executeJsForResult("zss_editor.getEditContent()", resultCallback);
    }

    /**
     * onClickAttachment uses this for type 29 to fetch a fresh copy of one attachment by cid
     * before opening it.
     */
    public void getOneAnnex(String cid, ResultCallback resultCallback) {
        executeJsForResult(String.format("zss_editor.getOneAnnex('%s')", cid), resultCallback);
    }

    /**
     * As with setPaddingTop, the size reaches the page as a quoted string.
     */
    public void setFontSize(int fontSize) {
        executeFormatted("zss_editor.setFontSize('%d')", fontSize);
    }

    public void insertHtml(String html) {
        executeFormatted("zss_editor.insertHTML('%s')", html);
    }

    /**
     * Calls a global setNoteContent function, not zss_editor. It bypasses executeJs, so no
     * "javascript:" prefix is added; content is spliced raw and the notice-settings value is read
     * on every call.
     */
    public void setNoteContent2(String content) {
        if (webView != null) {
            int value = ServiceLocator.getNoticeSettings().getValue();
            webView.evaluateJavascript(String.format("setNoteContent(%s, %d)", content, value), null);
        }
    }

    /**
     * A null or empty imgArr becomes "[]" so the generated call keeps a valid array argument.
     * content is single-quoted, data is raw and the third argument is always 0.
     */
    public void setContent(String content, String imgArr, String data) {
        if (TextUtils.isEmpty(imgArr)){
            imgArr = "[]";
        }
        if (webView != null) {
            webView.evaluateJavascript(String.format("zss_editor.setContent('%s', %s, %d, %s)", content, imgArr, 0, data), null);
        }
    }

    public void scrollToCursorPos() {
        executeJs("zss_editor.scrollToCursorPos()");
    }

    public void setNoteHtml2(String html) {
        executeFormatted("setNoteHtml('%s')", html);
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Quoted through JSONObject.quote, like changeVoiceTitle, so any title text arrives as one
     * string argument.
     */
    public void setTitle(String title) {
        executeFormatted("zss_editor.setTitle(%s)", JSONObject.quote(title));
    }

    /**
     * content is spliced raw; the current notice-settings value is read each time and passed as
     * the second argument.
     */
    public void setContentNotice(String content) {
        executeFormatted("zss_editor.setNoticeInfor(%s, %d)", content, ServiceLocator.getNoticeSettings().getValue());
    }

    public void setNoticeButton(String value) {
        executeFormatted("zss_editor.setNoticeButton(%s)", value);
    }

    public void setTextColor(int color) {
        executeFormatted("zss_editor.setTextColor('%d')", color);
    }

    /**
     * Same argument layout as setContentNotice, calling replyNotice in the page.
     */
    public void replyNotice(String content) {
        executeFormatted("zss_editor.replyNotice(%s, %d)", content, ServiceLocator.getNoticeSettings().getValue());
    }

    /**
     * Appends the app's suffix to the current user agent, so each extra call appends it again; the
     * constructor calls it once. Password saving in the WebView is switched off.
     */
    public void configureWebSettings() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setUserAgentString(webSettings.getUserAgentString() + WebClient.USER_AGENT_SUFFIX);
            webSettings.setSavePassword(false);
        }
    }

    /**
     * The result is discarded, and with a null webView nothing runs. evaluateJavascript must be
     * called on the UI thread, which is why page-triggered calls are reposted to the handler
     * first.
     */
    public void executeJs(String js) {
        if (webView != null) {
            webView.evaluateJavascript("javascript:" + js, null);
        }
    }

    /**
     * No "javascript:" prefix is added here. The callback's value is handed over with postValue,
     * so observers get it on the main thread; each call creates a new LiveData that receives a
     * single value.
     */
    public LiveData<String> evaluateForResult(String js) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                result.postValue(value);
            }
        });
        return result;
    }

    /**
     * With no arguments the script is used verbatim, so a literal % in it is not treated as a
     * format specifier; executeFormatted, by contrast, always formats.
     */
    public LiveData<String> evaluateFormatted(String js, Object... args) {
        String target = js;
        if (args != null && args.length > 0) {
            target = String.format(js, args);
        }
        return evaluateForResult(target);
    }

    /**
     * String.format is always applied, so any literal % in the script text must be written as %%.
     */
    public void executeFormatted(String js, Object... args) {
        executeJs(String.format(js, args));
    }

    /**
     * A null callback just runs the script. Otherwise the script is wrapped so the page passes its
     * value back. For id 7 and js zss_editor.getText() the result is
     * javascript:javaJs.onResult('7',zss_editor.getText()).
     */
    public void executeJsForResult(String js, ResultCallback callback) {
        if (callback == null) {
            executeJs(js);
            return;
        }
        // Only the ten most recent callbacks are kept.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
            // When an eleventh callback arrives, the oldest is dropped; a later reply carrying its
            // id finds no match in onResult and is ignored.
            if (pendingCallbacks.size() > 10) {
                pendingCallbacks.remove(0);
            }
        }

        String result = "javascript:" + jsInterfaceName;
        // Callbacks that expect several values are routed to onResults, whose varargs parameter
        // receives them as an array.
        if (callback.isArrayResult()) {
            result += ".onResults('";
        } else {
            result += ".onResult('";
        }
        result += callback.getId() + "',";
        result += js + ")";
        webView.evaluateJavascript(result, null);
    }

    public boolean isVoiceActive() {
        return voiceActive;
    }

    public void setEditorListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    /**
     * Returns null when the put fails; insertTemplate treats that like an empty string and inserts
     * nothing.
     */
    private String buildTemplateJson(String template) {
        JSONObject templateObj = new JSONObject();
        try {
            templateObj.put("templateType", template);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return NBSJSONObjectInstrumentation.toString(templateObj);
    }

    public void insertAnnex(Attachment attachment, boolean before) {
        if (attachment == null) return;
        String annexJson = null;
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            if (!(gson instanceof Gson)) {
                annexJson = gson.toJson(attachment);
            } else {
                annexJson = NBSGsonInstrumentation.toJson(gson, attachment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(annexJson)) {
            if (before) {
                insertAnnexBefore(attachment.getCid(), annexJson);
            } else {
                insertAnnex(attachment.getCid(), annexJson);
            }
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Methods here are called by page script on a WebView background thread. Most of them post to
     * the handler before touching the listener, the UI or evaluateJavascript; onPasteEvent and
     * getScrollTop instead answer synchronously, because the page waits for their return value.
     */
    public class JsInterface {
        @JavascriptInterface
        public void onResult(final String taskId, final String result) {
            synchronized (pendingCallbacks) {
                for (int i = 0; i < pendingCallbacks.size(); i++) {
                    ResultCallback callback = pendingCallbacks.get(i);
                    if (TextUtils.equals(taskId, callback.getId())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        }, 10);
                        pendingCallbacks.remove(i);
                        break;
                    }
                }
            }
        }

        @JavascriptInterface
        public void onResults(final String taskId, final String... result) {
            synchronized (pendingCallbacks) {
                for (int i = 0; i < pendingCallbacks.size(); i++) {
                    ResultCallback callback = pendingCallbacks.get(i);
                    if (TextUtils.equals(taskId, callback.getId())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        }, 10);
                        pendingCallbacks.remove(i);
                        break;
                    }
                }
            }
        }

        @JavascriptInterface
        public void readyDom() {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onDomReady();
                    }
                });
            }
        }

        @JavascriptInterface
        public void updateHeight(int windowHeight) {
            if (editorListener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onWindowHeightChanged(windowHeight);
                    }
                }, 100);
            }
        }

        @JavascriptInterface
        public void clientscrollToCursorPos(int caretY, int height) {
            if (editorListener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onCursorScroll(caretY, height);
                    }
                }, 100);
            }
        }

        @JavascriptInterface
        public void isExistContent(final boolean isExist) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onContentExistChanged(isExist);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onClickAttachment(String attachmentJson) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null) return;

            if (attachment.getAttachmentType() == 29) {
                // getOneAnnex calls evaluateJavascript, so it is posted to the handler. When the
                // page returns empty or unparsable JSON, the attachment parsed from the click is
                // opened instead.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getOneAnnex(attachment.getCid(), new ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                if (!TextUtils.isEmpty(result)) {
                                    Attachment newAtta = Attachment.getAttachmentFromJson(result);
                                    if (newAtta != null){
                                        ServiceLocator.getAttachmentOpener().openAttachment(webView.getContext(), newAtta);
                                    }else {
                                        ServiceLocator.getAttachmentOpener().openAttachment(webView.getContext(), attachment);
                                    }
                                }else {
                                    ServiceLocator.getAttachmentOpener().openAttachment(webView.getContext(), attachment);
                                }
                            }
                        });
                    }
                });
            } else if (attachment.getAttachmentType() == 26) {
                // A type 26 attachment whose cid equals the cid currently being recorded is not
                // opened; a toast is shown instead.
                if (TextUtils.equals(attachment.getCid(), RecorderState.getRecordingCid())) {
                    ToastUtils.show(webView.getContext(), "不能播放正在录制的音频");
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page's attachment list is fetched first, so insertAttachments can
                        // open the page's copy and register the list the opener pages through.
                        getAllAnnex(new ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                insertAttachments(attachment, result);
                            }
                        });
                    }
                });
            } else {
                if (attachment.getAttachmentType() == 15) {
                    // A type 15 attachment carries its course data in AttChatCourse; a null value
                    // skips the adjustments and falls through to the normal open.
                    AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                    if (attChatCourse != null) {
                        if (attChatCourse.getType() == 4) {
                            if (editorListener != null) {
                                LiveStatus liveStatus = editorListener.getLiveStatus(attachment);
                                if (liveStatus != null) {
                                    // The open is blocked with a toast only when all of these
                                    // hold: livestatus 0, live params present, the live puid,
                                    // turned into a string, equals the signed-in account's puid,
                                    // and the recorder state is 1. Otherwise the fetched status is
                                    // stored on the course before opening.
                                    if (liveStatus.getLivestatus() == 0 && attChatCourse.getLiveParams() != null && TextUtils.equals(attChatCourse.getLiveParams().getPuid() + "", AccountManager.getInstance().getAccount().getPuid()) && RecorderState.getRecordStatus() != null && RecorderState.getRecordStatus().getState() == 1) {
                                        ToastUtils.show(webView.getContext(), "有录音正在进行，请稍后再试");
                                        return;
                                    }
                                    attChatCourse.setLiveStatus(liveStatus);
                                }
                            }
                        } else if (attChatCourse.getAtype() == 5) {
                            Bundle bundle = new Bundle();
                            bundle.putString("courseId", courseId);
                            bundle.putString("classId", classId);
                            bundle.putString("aid", attChatCourse.getAid());
                            ServiceLocator.getActivityLauncher().launch(webView.getContext(), bundle);
                            return;
                        }

                        String url = attChatCourse.getUrl();
                        // For classId c1, a URL a?classId=&x=1 becomes a?classId=c1&x=1, and a URL
                        // with no classId gets &classId=c1 appended. A URL already carrying a
                        // classId value, or ending in classId=, is left unchanged.
                        if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(url)) {
                            if (url.contains("classId=&")) {
                                url = url.replace("classId=", "classId=" + classId);
                            } else if (!url.contains("classId=")) {
                                url = url.concat("&classId=" + classId);
                            }
                            attChatCourse.setUrl(url);
                            attachment.setAtt_chat_course(attChatCourse);
                        }
                    }
                }

                // Type 19 is not opened while the editor is read-only.
                if (attachment.getAttachmentType() == 19 && readOnly) {
                    return;
                }

                ServiceLocator.getAttachmentOpener().openAttachment(webView.getContext(), attachment);
            }
        }

        /**
         * The page's attachment JSON is wrapped in brackets, so it is expected to be a bare
         * comma-separated list of objects. Any parse or open failure is swallowed.
         */
        private void insertAttachments(final Attachment current, String attachmentJson) {
            if (TextUtils.isEmpty(attachmentJson)) return;
            try {
                final List<Attachment> attachments = Attachment.getAttachmentsFromJson("[" + attachmentJson + "]");
                if (attachments == null || attachments.isEmpty()) return;
                // The provider keeps the parsed list and builds a new type 26-only list on each
                // call, so the opener pages only through those entries.
                ServiceLocator.getAttachmentOpener().setAttachmentListProvider(new AttachmentListProvider() {
                    @Override
                    public List<Attachment> getAttachments() {
                        List<Attachment> result = new ArrayList<>();
                        for (Attachment attachment : attachments) {
                            if (attachment.getAttachmentType() == 26) {
                                result.add(attachment);
                            }
                        }
                        return result;
                    }
                });
                Attachment open = null;
                for (Attachment attachment : attachments) {
                    // The page's copy whose cid matches the clicked one is opened; when none
                    // matches, nothing is opened, but the provider stays registered.
                    if (TextUtils.equals(current.getCid(), attachment.getCid())) {
                        open = attachment;
                        break;
                    }
                }

                if (open != null) {
                    ServiceLocator.getAttachmentOpener().openAttachment(webView.getContext(), open);
                }

                // current always has type 26 on the shown call path, so the listener is told the
                // voice list changed after each such open.
                if (editorListener != null && current.getAttachmentType() == 26) {
                    editorListener.onVoiceListChanged();
                }
            } catch (Exception ignore) {
            }
        }

        @JavascriptInterface
        public void connectURL(final String connectUrl, final String title) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onConnectUrl(connectUrl, title);
                    }
                });
            }
        }

        @JavascriptInterface
        public void removeIframeEnd(final String iframeId) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onIframeRemoved(iframeId);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onImageClick(final String[] imageArray, final int position) {
            final List<String> imageList = new ArrayList<>();
            if (imageArray != null && imageArray.length > 0) {
                for (int i = 0; i < imageArray.length; i++) {
                    imageList.add(imageArray[i]);
                }
                if (editorListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorListener.onImageClick(imageList, position % imageList.size());
                        }
                    });
                }

            }
        }

        @JavascriptInterface
        public void executeParentJs(final String parentjs) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    executeJs(parentjs);
                }
            });
        }


        @JavascriptInterface
        public void onReplyImageClick(String[] imageArray, final int position) {
            final List<String> imageList = new ArrayList<>();
            if (imageArray != null && imageArray.length > 0) {
                Collections.addAll(imageList, imageArray);
                if (editorListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorListener.onReplyImageClick(imageList, position % imageList.size());
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void updateVoiceTime(String attachmentJson, final int time, final int[] times) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null || time < 0) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    voiceActive = true;
                    ServiceLocator.getVoicePlayer().seekTo(time);
                    if (times != null && times.length > 0) {
                        int length = times.length;
                        // Highlights the mark whose time range contains the current time.
                        for (int i = 0; i < length; i++) {
                            if (i + 1 < length && time >= times[i] && time < times[i + 1]) {
                                onMarktimeCur(attachment.getCid(), i);
                                break;
                            }

                            if (time >= times[length - 1]) {
                                onMarktimeCur(attachment.getCid(), length - 1);
                                break;
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onEditingItemStatusChanged(String tagname) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final EditingItemStatus status = EditingItemStatus.createFromJsValue(tagname);
                    if (status != null) {
                        EditingStatusStore.getInstance(webView.getContext()).save(status);
                        EventBus.getDefault().post(new EditingStatusEvent(webView.getContext(), status));
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendCoursePPTData(String data) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onCoursePptData(data);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onClickBtn(String url, String title) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onButtonClick(url, title);
                    }
                });
            }
        }

        @JavascriptInterface
        public void openReplyEvent(String url, String imgId, String title) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.openReply(url, imgId, title);
                    }
                });
            }
        }

        @JavascriptInterface
        public void wordSaveCloud(String dataUrl, String name) {
            // An empty data URL, or one that lacks the expected prefix, is ignored silently.
            if (TextUtils.isEmpty(dataUrl)) return;
            // Strips the data-URL prefix of a .docx payload and saves the Base64 rest.
            String baseStr = "^data:application/vnd.openxmlformats-officedocument.wordprocessingml.document;base64,";
            Pattern p = Pattern.compile(baseStr);
            Matcher m = p.matcher(dataUrl);
            if (m.find()) {
                String data = dataUrl.substring(m.end());
                // Only the last path segment of name is kept, so a/b.docx becomes b.docx; a null
                // name is concatenated as the text null.
                String fileName = name == null ? null : new File(name).getName();
                // A random UUID is passed to ImagePathUtils.getPath and joined to the file name
                // with an underscore, so repeated saves of one name produce distinct paths.
                String path = ImagePathUtils.getPath(UUID.randomUUID().toString()) + "_" + fileName;
                Base64FileSaver.save(data, path);
            }
        }

        @JavascriptInterface
        public String onPasteEvent() {
            ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboard.getPrimaryClip();
            String content = null;
            boolean isRichText = false;
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null) {
                    isRichText = webView instanceof EditorWebView && ((EditorWebView) webView).isRichTextPaste();
                    if (isRichText) {
                        content = item.getHtmlText();
                    } else if (item.getText() != null) {
                        content = item.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            if (content.contains("\n")) {
                                content = content.replaceAll("\n", "<br>");
                            }
                        }
                    }
                }
            }
            // In rich mode the listener is notified even when the clipboard HTML turned out empty.
            if (isRichText) {
                if (editorListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorListener.onRichPaste();
                        }
                    });

                }
            }
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
            return "";
        }

        @JavascriptInterface
        public void openfocusPos(final String focusHeight) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.focusPosition(focusHeight);
                    }
                });
            }
        }

        @JavascriptInterface
        public int getScrollTop() {
            if (editorListener != null) {
                return editorListener.getScrollOffset();
            }
            return 0;
        }

        @JavascriptInterface
        public void onMarkaddClick(final String cid) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onMarkAdd(cid);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onMarktimeClick(final int seconds, final int[] voiceTimes, final String attachmentJson, final String voiceListJson) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(attachmentJson) || TextUtils.isEmpty(voiceListJson)) return;
                    final Attachment selectedAttachment = Attachment.getAttachmentFromJson(attachmentJson);
                    if (selectedAttachment == null) return;
                    if (selectedAttachment.getAttachmentType() == 26 && TextUtils.equals(selectedAttachment.getCid(), RecorderState.getRecordingCid())) {
                        ToastUtils.show(webView.getContext(), "不能播放正在录制的音频");
                        return;
                    }
                    int selectIndex = 0;
                    int startSeconds = seconds < 0 ? 0 : seconds;
                    // When the player reports position 1 for this same voice and seconds is -1,
                    // the playing attachment is only switched and its animation closed; no list is
                    // opened.
                    if (getAttachmentPosition(selectedAttachment) == 1 && seconds == -1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ServiceLocator.getVoicePlayer().setPlayingAttachment(selectedAttachment);
                                closeVoiceAnimate(selectedAttachment.getCid());
                            }
                        });
                        return;
                    }
                    final List<PlayVoiceAttachment> voiceAttachments = new ArrayList<>();
                    List<Attachment> attachments = new ArrayList<>();
                    try {
                        // Each entry is a pair of [mark times JSON, attachment JSON].
                        JSONArray array = NBSJSONArrayInstrumentation.init(voiceListJson);
                        if (array == null) return;
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray dataArray = array.getJSONArray(i);
                            // Empty pairs are skipped. A pair with a single element makes
                            // getString(1) throw, which ends the loop, but the entries already
                            // collected are kept.
                            if (dataArray == null || dataArray.length() <= 0) continue;
                            String marktime = dataArray.getString(0);
                            String attached = dataArray.getString(1);
                            if (TextUtils.isEmpty(attached)) continue;
                            Attachment attachment = Attachment.getAttachmentFromJson(attached);
                            if (attachment == null || attachment.getAttachmentType() != 26) continue;
                            PlayVoiceAttachment playVoiceAttachment = new PlayVoiceAttachment();
                            playVoiceAttachment.setAttachment(attachment);
                            attachments.add(attachment);
                            if (!TextUtils.isEmpty(marktime)) {
                                JSONArray marktimeArray = NBSJSONArrayInstrumentation.init(marktime);
                                if (marktimeArray != null && marktimeArray.length() > 0) {
                                    ArrayList<Integer> markTimes = new ArrayList<>();
                                    for (int j = 0; j < marktimeArray.length(); j++) {
                                        // Mark times that cannot be read as integers become 0.
                                        markTimes.add(marktimeArray.optInt(j, 0));
                                    }
                                    playVoiceAttachment.setTimes(markTimes);
                                }
                            }
                            if (TextUtils.equals(selectedAttachment.getCid(), attachment.getCid())) {
                                // The index is read before the add, so it is the new entry's
                                // position; if the selected cid is absent, the list opens at index
                                // 0.
                                selectIndex = voiceAttachments.size();
                            }
                            voiceAttachments.add(playVoiceAttachment);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (attachments.isEmpty()) return;
                    // One [index, milliseconds] pair is wrapped in a two-dimensional array for
                    // openVoiceList.
                    final int[][] seek = {{selectIndex, startSeconds * 1000}};
                    if (selectedAttachment.getAttachmentType() == 26) {
                        int finalSelectIndex = selectIndex;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                voiceActive = true;
                                ServiceLocator.getAttachmentOpener().openVoiceList(webView.getContext(), voiceAttachments, finalSelectIndex, seek);
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void showHint(String hint) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.showHint(hint);
                    }
                });
            }
        }

        @JavascriptInterface
        public void showiframeForward(String attachmentJson, int type) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null) return;
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onIframeForward(attachment, type);
                    }
                });
            }
        }

        @JavascriptInterface
        public void revideoTit(String attachmentJson, String title) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null) return;
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onVoiceTitleChanged(attachment, title);
                    }
                });
            }
        }

        @JavascriptInterface
        public void revoiceTit(String attachmentJson, String title) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null) return;
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onVoiceTitleChanged(attachment, title);
                    }
                });
            }
        }

        @JavascriptInterface
        public void reuploadFile(String attachmentJson) {
            final Attachment attachment = Attachment.getAttachmentFromJson(attachmentJson);
            if (attachment == null) return;
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.reuploadFile(attachment);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onWebContentHeightChanged(int screenHeight) {
            if (editorListener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
                        editorListener.onContentHeightChanged(contentHeight);
                    }
                }, 100);
            }
        }

        @JavascriptInterface
        public void isFocusTitle(final boolean focused) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.onTitleFocusChanged(focused);
                    }
                });
            }
        }

        @JavascriptInterface
        public void scrollMarkTimePos(final int pos) {
            if (editorListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorListener.scrollToMarkTime(pos);
                    }
                });
            }
        }
    }

    /**
     * Returns the voice player's current position when its playing attachment is the same voice,
     * and 0 otherwise, including when no voice is playing. The source ids must match first.
     */
    private int getAttachmentPosition(Attachment attachment) {
        if (attachment == null) return 0;
        AttVoice voice = attachment.getAtt_voice();
        Attachment playingAttachment = ServiceLocator.getVoicePlayer().getPlayingAttachment();
        if (playingAttachment == null) return 0;
        AttVoice playingAttVoice = playingAttachment.getAtt_voice();
        if (playingAttVoice == null) return 0;
        if (StringUtils.equals(playingAttVoice.getSourceId(), voice.getSourceId())) {
            // When both object ids are set and the local paths match, that alone counts as the
            // same voice. Otherwise both object ids must equal the playing voice's, so two
            // local-only copies with empty ids still match.
            if (!StringUtils.isNotEmpty(voice.getObjectId2()) || !StringUtils.isNotEmpty(voice.getObjectId()) || !StringUtils.equals(voice.getLocal_Path(), playingAttVoice.getLocal_Path())) {
                if (StringUtils.equals(voice.getObjectId2(), playingAttVoice.getObjectId2()) && StringUtils.equals(voice.getObjectId(), playingAttVoice.getObjectId())) {
                    return ServiceLocator.getVoicePlayer().getPlayingPosition();
                }
            } else {
                return ServiceLocator.getVoicePlayer().getPlayingPosition();
            }
        }
        return 0;
    }
}
