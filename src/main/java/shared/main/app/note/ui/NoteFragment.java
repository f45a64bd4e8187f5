/*
 * Editor screen for a note, made of a native format bar over a WebView page. The note comes from
 * CacheManager in onCreate and is wrapped in a NoteSession. Once the page has loaded, its title
 * and content are pushed into it. The page posts action messages through the noteBridge object;
 * they are moved to the main thread and sent by name to the handlers registered in the
 * constructor, which call back through the NoteDetailEditView methods here to move the format
 * buttons, store the selection, swap images or finish with a result. Button taps run the page's
 * save or format functions.
 */
package shared.main.app.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.note.handler.EditImageHandler;
import app.note.handler.FormatDataHandler;
import app.note.handler.FormaterRangeHandler;
import app.note.handler.NoteActionHandler;
import app.note.handler.OpenImageDrawHandler;
import app.note.handler.OpenPreviewHandler;
import app.note.handler.RangeFormatHandler;
import app.note.handler.SaveNoteHandler;
import app.note.model.NoteSession;
import app.note.view.NoteDetailEditView;
import app.shared.mobile.common.BaseChatFragment;
import shared.main.app.cache.CacheManager;

/**
 * The note editor: a format bar over the editor page (assets/note_editor.html). The page posts
 * its actions through the "noteBridge" interface, and each one goes to its handler.
 */
public class NoteFragment extends BaseChatFragment implements NoteDetailEditView, View.OnClickListener {
    /**
     * Action name to handler; messages with any other name are ignored by onAction.
     */
    private final Map<String, NoteActionHandler> handlers = new HashMap<>();
    /**
     * JavascriptInterface methods are called on a WebView thread, not the UI thread, so bridge
     * messages are handed to this main-thread Handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private NoteSession session;
    private Note note;
    /**
     * Last selection the page reported, sent back with every format command; it stays null until
     * the page reports one.
     */
    private JSONObject range;
    private WebView webView;
    private View boldButton;
    private View italicButton;
    private View underlineButton;

    /**
     * Handlers are registered at construction, so they are all present before the page can post
     * anything.
     */
    public NoteFragment() {
        handlers.put("saveNote", new SaveNoteHandler());
        handlers.put("formatData", new FormatDataHandler());
        handlers.put("rangeFormat", new RangeFormatHandler());
        handlers.put("formaterRange", new FormaterRangeHandler());
        handlers.put("editImage", new EditImageHandler());
        handlers.put("openImageDraw", new OpenImageDrawHandler());
        handlers.put("openPreview", new OpenPreviewHandler());
    }

    /**
     * The note that the host hands over under "noteData"; null for a new note.
     */
    protected Note loadNote() {
        return (Note) CacheManager.getInstance().get("noteData");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note is loaded before the session is built, because the session is made from it.
        note = loadNote();
        // no location is known to the editor
        session = new NoteSession(note, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_editor, container, false);
        boldButton = view.findViewById(R.id.btnBold);
        italicButton = view.findViewById(R.id.btnItalic);
        underlineButton = view.findViewById(R.id.btnUnderline);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        webView = view.findViewById(R.id.webNote);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String action, final String json) {
                // Posting keeps the messages in the order they arrived and runs the handlers,
                // which touch views, on the UI thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onAction(action, json);
                    }
                });
            }
        }, "noteBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only an existing note is pushed, and only after onPageFinished, when the page's
                // setNote function exists.
                if (note != null) {
                    // Stored content is JSON text with a "content" field. For example, title "A"
                    // and content {"content":"<p>x</p>"} give setNote("A","<p>x</p>"); empty
                    // content gives a null second argument.
                    JSONObject content = TextUtils.isEmpty(note.getContent()) ? new JSONObject() : JSON.parseObject(note.getContent());
                    view.evaluateJavascript("setNote(" + JSON.toJSONString(note.getTitle()) + ","
                            + JSON.toJSONString(content.getString("content")) + ")", null);
                }
            }
        });
        webView.loadUrl("file:///android_asset/note_editor.html");
        return view;
    }

    /**
     * Hands an action of the page, with its JSON payload, to its handler.
     */
    public void onAction(String action, String json) {
        NoteActionHandler handler = handlers.get(action);
        // Messages that arrive while the fragment has no activity are dropped, because handlers
        // need one.
        if (handler != null && getActivity() != null) {
            handler.handle(getActivity(), JSON.parseObject(json), this, session);
        }
    }

    /**
     * Puts the picture saved at path in place of the image of item itemId on the page.
     */
    public void replaceImage(String itemId, String path) {
        // The path is turned into a file URI, and both arguments are JSON-quoted so they form
        // valid JavaScript string literals.
        webView.evaluateJavascript("replaceImage(" + JSON.toJSONString(itemId) + ","
                + JSON.toJSONString(Uri.fromFile(new File(path)).toString()) + ")", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            webView.evaluateJavascript("save()", null);
        } else {
            // Only the four bar buttons use this listener, so any id that is neither save, bold
            // nor italic is the underline button.
            String command = id == R.id.btnBold ? "bold" : id == R.id.btnItalic ? "italic" : "underline";
            // Before the page has reported a selection this sends, for example,
            // format('bold',null).
            webView.evaluateJavascript("format('" + command + "'," + JSON.toJSONString(range) + ")", null);
        }
    }

    /**
     * Marks the format buttons that the text at the cursor has.
     */
    @Override
    public void setFormater(JSONObject formater) {
        // The buttons exist only after onCreateView. A key missing from formater reads as false
        // and clears its button.
        if (formater != null && boldButton != null) {
            boldButton.setSelected(formater.getBooleanValue("bold"));
            italicButton.setSelected(formater.getBooleanValue("italic"));
            underlineButton.setSelected(formater.getBooleanValue("underline"));
        }
    }

    /**
     * The page's selection, given back to it with a format command (the bar takes the focus).
     */
    @Override
    public void setRange(JSONObject range) {
        this.range = range;
    }

    @Override
    public void updateRange(JSONObject oldRange, JSONObject newRange) {
        // Only the new selection is kept.
        this.range = newRange;
    }

    @Override
    public int getNoteType() {
        // A new note, with no Note object, reports type 0.
        return note == null ? 0 : note.getNoteType();
    }

    @Override
    public void finishWithResult(boolean ok, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            // ok maps to RESULT_OK and anything else to RESULT_CANCELED, and the host closes
            // either way.
            activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            activity.finish();
        }
    }

    /**
     * Back closes the editor.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
