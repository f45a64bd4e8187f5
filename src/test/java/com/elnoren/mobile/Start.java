package com.elnoren.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.elnoren.mobile.note.Note;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import d.g.t.t.o.EaseGroupManager;
import app.base.json.JsonProvider;
import app.note.db.NoteDatabase;
import server.StandInServer;
import shared.main.app.cache.CacheManager;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts one activity under Robolectric, prints the visible texts of its
 * window and saves a screenshot to target/start.png. Properties:
 * start.activity  the activity's class name, relative to com.elnoren.mobile when it begins with ".";
 *                 without it, the launcher (the manifest's MAIN/LAUNCHER activity)
 * start.extras    extras, "key=value;key:int=1;key:long=2;key:bool=true;key:a.Parcelable={json}"; a key
 *                 "args.k" goes into the Bundle extra "args"
 * start.user      a signed-in user, "uid,puid,name"; more users after ";" sign in one after the other
 *                 once the activity is up (and clicked), the window's texts printed before each change
 * start.qualifiers  Robolectric qualifiers of the screen, for example "h2000dp"
 * start.server    "true" starts the stand-in server (stubs/server) and sends the app's requests to it
 * start.click     the id name of a view to click, or a text shown (its view or the nearest ancestor that
 *                 takes taps; "~name" draws a stroke across the view); the activity that the click starts, if
 *                 any, is started and shown; more clicks after ";" follow in turn (a finished activity gives
 *                 way to the one below it, with its result when it was started for one), the window's texts
 *                 printed before each
 * start.menu      the text of an item of the popup menu that the click shows, clicked in its turn
 * start.offline   "true" stops the stand-in server after the showing and shows the activity again
 * start.recreate  "true" recreates the activity (as a rotation does) before it is shown
 * start.permissions  runtime permissions granted first, comma separated (SYSTEM_ALERT_WINDOW: the overlay)
 * start.page      after the start, the window's page is reported loaded; "interface.method=arg|arg" then makes
 *                 that call of the page to the app (Robolectric runs no page), more calls after ";" in turn,
 *                 each with the toast it shows; the page's last script is printed with the texts
 * start.note      a note stored on the device, "noteId|title|html", handed on under the cache entry "note" (as
 *                 the note lists hand it to the editor) and printed again at the end
 * start.imgroup   an IM group of this name, owned by the user, its id handed on as "imGroupId"
 * start.person    a contact "uid,name", handed on as "personInfo"
 * start.wait      ms more of the main looper after the start, its clock going with it
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("start.server")) {
            System.out.println("== stand-in server: " + StandInServer.start().baseUrl());
        }
        // Splitting an empty property gives one empty element, hence the isEmpty check instead of
        // a length check.
        String[] users = System.getProperty("start.user", "").split(";");
        if (!users[0].isEmpty()) {
            // Only the first user signs in before the activity is built; the rest follow after the
            // clicks.
            signIn(users[0]);
        }
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            // Qualifiers are set before the activity is built so its resources are resolved with
            // them.
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            // With no start.activity, the class comes from the package's launch intent.
            name = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.elnoren.mobile").getComponent().getClassName();
        }
        // For example ".main.Home" becomes "com.elnoren.mobile.main.Home".
        if (name.startsWith(".")) {
            name = "com.elnoren.mobile" + name;
        }
        Intent intent = new Intent();
        Intent args = new Intent();
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            // The key runs up to the first '=' and the value is everything after it, so values may
            // contain '='; an entry without '=' makes substring throw.
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            Intent target = key.startsWith("args.") ? args : intent;
            // For example "args.count:int=3" puts the int 3 under "count" in the args intent,
            // which is later nested as the "args" Bundle.
            key = key.startsWith("args.") ? key.substring(5) : key;
            // The typed suffixes are tested before the general ':' case, so "n:int" is never taken
            // for a class name.
            if (key.endsWith(":int")) {
                target.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                target.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                target.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.contains(":")) {
                // key:a.Parcelable.Class={json}
                Object parcel = JsonProvider.getGson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1)));
                // The class named after the colon is filled from the JSON by Gson and must be
                // Parcelable for this cast.
                target.putExtra(key.substring(0, key.indexOf(':')), (Parcelable) parcel);
            } else {
                target.putExtra(key, value);
            }
        }
        String imGroup = System.getProperty("start.imgroup");
        if (imGroup != null) {
            // Creates the group with the given name, an empty description and no members, and
            // saves it locally before its id is handed on.
            EMGroup group = EMClient.getInstance().groupManager().createGroup(imGroup, "", new String[0]);
            EaseGroupManager.saveGroup(group);
            intent.putExtra("imGroupId", group.getGroupId());
        }
        String person = System.getProperty("start.person");
        if (person != null) {
            ContactPersonInfo info = new ContactPersonInfo();
            // For "u1,Reader" the uid is "u1" and the name is everything after the first comma, so
            // names may contain commas.
            info.setUid(person.split(",")[0]);
            info.setName(person.substring(person.indexOf(',') + 1));
            intent.putExtra("personInfo", info);
        }
        // The "args" Bundle is only added when at least one "args." entry was given.
        if (args.getExtras() != null) {
            intent.putExtra("args", args.getExtras());
        }
        // Robolectric hands a bound service's client no binder: each service of the manifest gives its own
        Application app = RuntimeEnvironment.getApplication();
        // Each declared service is built and created, and the binder from its onBind is registered
        // for its component, so bindService calls from the app get a binder.
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) Class.forName(service.name);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name),
                    Robolectric.buildService(serviceType).create().get().onBind(null));
        }
        String note = System.getProperty("start.note");
        if (note != null) {
            // The limit of 3 keeps any '|' inside the html as part of the content.
            String[] parts = note.split("\\|", 3);
            NoteInfo info = new NoteInfo();
            info.setNoteId(parts[0]);
            info.setTitle(parts[1]);
            // The html is stored wrapped as a JSON object under "content".
            info.setContent(new JSONObject().fluentPut("content", parts[2]).toJSONString());
            new NoteDatabase(app).saveNote(info);
            // The saved note is read back into a Note and cached under "note", where the editor
            // looks for it.
            CacheManager.getInstance().put("note", new NoteDatabase(app).findNote(parts[0], new Note()));
        }
        String permissions = System.getProperty("start.permissions", "");
        if (!permissions.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.split(","));
            // The overlay check reports true only when SYSTEM_ALERT_WINDOW is in the list,
            // otherwise false.
            ShadowSettings.setCanDrawOverlays(permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // Idle, half a second of real time for other threads, then idle again to run what they
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs in 100 ms steps on both clocks; for example start.wait=250 runs three steps, 300 ms
        // in all.
        for (long waited = 0; waited < Long.getLong("start.wait", 0); waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the activities under the shown one: {its controller, the start of the one above for a result or null}
        Deque<Object[]> below = new ArrayDeque<>();
        String page = System.getProperty("start.page");
        if (page != null) {
            // The first WebView found depth first gets onPageFinished by hand, since no page
            // loads.
            WebView web = find(activity.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            for (String call : page.isEmpty() ? new String[0] : page.split(";")) {
                int toasts = ShadowToast.shownToastCount();
                // For "js.share=a|b|" the interface is "js", the method "share" and the values
                // "a", "b" and "", since -1 keeps the trailing empty value.
                String[] values = call.substring(call.indexOf('=') + 1).split("\\|", -1);
                Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
                for (Method method : bridge.getClass().getMethods()) {
                    // Every public method with that name and as many parameters as values is
                    // invoked with the strings, so each matching overload runs.
                    if (method.getName().equals(call.substring(call.indexOf('.') + 1, call.indexOf('='))) && method.getParameterCount() == values.length) {
                        method.setAccessible(true);
                        method.invoke(bridge, (Object[]) values);
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The toast is printed only when the call raised the shown toast count.
                System.out.println("== page: " + call + (ShadowToast.shownToastCount() > toasts ? "\n   toast: " + ShadowToast.getTextOfLatestToast() : ""));
            }
            // A page call may start or finish an activity, and follow moves to whichever is shown
            // next.
            controller = follow(controller, below);
            activity = controller.get();
        }
        String[] clicks = System.getProperty("start.click", "").split(";");
        // The check on clicks[0] skips the loop when no clicks were given.
        for (int i = 0; i < clicks.length && !clicks[0].isEmpty(); i++) {
            String click = clicks[i];
            // Texts are printed before every click but the first, whose starting state the final
            // show or earlier output covers.
            if (i > 0) {
                System.out.println("== " + name);
                printTexts(activity.getWindow().getDecorView());
                System.out.println("== click " + click);
            }
            // The id lookup ignores "~"; when no id has that name, the view is found by its shown
            // text instead.
            int id = activity.getResources().getIdentifier(click.replace("~", ""), "id", activity.getPackageName());
            View view = id != 0 ? activity.findViewById(id) : showing(activity.getWindow().getDecorView(), click);
            if (view == null) {
                throw new IllegalArgumentException("nothing in the window shows " + click);
            }
            // Climbs to the nearest ancestor with a click listener, stopping at the root of the
            // window if none has one.
            while (!click.startsWith("~") && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (click.startsWith("~")) {
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    // A stroke goes down at 20% of the width and moves and lifts at 80%, all at
                    // mid height.
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * (action == MotionEvent.ACTION_DOWN ? 0.2f : 0.8f), view.getHeight() / 2f, 0));
                }
            } else {
                view.performClick();
            }
            String menu = System.getProperty("start.menu", "");
            // The menu item is only looked for after the first click, in the latest popup window,
            // whose children are read as TextViews.
            ViewGroup items = menu.isEmpty() || i > 0 ? null : (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            for (int j = 0; items != null && j < items.getChildCount(); j++) {
                if (menu.equals(((TextView) items.getChildAt(j)).getText().toString())) {
                    items.getChildAt(j).performClick();
                }
            }
            controller = follow(controller, below);
            activity = controller.get();
            // name follows the shown activity so later printouts carry its class.
            name = activity.getClass().getName();
            Thread.sleep(500);
            // the half second passes on the app's clock too, so that the next click is no double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The further users sign in one by one, each after the window's texts are printed, with a
        // second of real time between idles.
        for (int i = 1; i < users.length; i++) {
            System.out.println("== " + name);
            printTexts(activity.getWindow().getDecorView());
            System.out.println("== " + users[i] + " signs in");
            signIn(users[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (Boolean.getBoolean("start.offline")) {
            // The online state is shown first; the offline showing then overwrites the same
            // screenshot.
            show(name, activity);
            StandInServer.stop();
            System.out.println("== stand-in server stopped");
            // Builds a new activity of the same class with the same intent, leaving the stack of
            // activities below untouched.
            controller = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup();
            activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (Boolean.getBoolean("start.recreate")) {
            // Recreates through the current controller, which after an offline restart is the
            // rebuilt one.
            activity = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity.getClass().getName(), activity);
        if (note != null) {
            // The note is read back last, so edits made during the run show up in the output.
            NoteInfo stored = new NoteDatabase(app).findNote(note.split("\\|")[0], new NoteInfo());
            System.out.println("== note " + note.split("\\|")[0] + ": " + (stored == null ? "none" : stored.getTitle() + " " + stored.getContent()));
        }
    }

    /**
     * Runs the main looper until the activity starts another or finishes (up to 2 s of background work);
     * the started one is started and returned, a finished one hands its result to the one below it.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> controller,
                                                                 Deque<Object[]> below) throws Exception {
        // Waits at most 40 rounds of 50 ms, 2 s, stopping as soon as an activity was started or
        // this one is finishing.
        Activity activity = controller.get();
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The for-result entry is read first so the pushed frame knows whether to deliver a result
        // when the started activity finishes; it is null for a plain start.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            below.push(new Object[]{controller, forResult});
            controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        } else if (activity.isFinishing() && !below.isEmpty()) {
            Object[] starter = below.pop();
            controller = (ActivityController<? extends Activity>) starter[0];
            if (starter[1] != null) {
                // The result goes back with the intent the starter used, its request code
                // included.
                shadowOf(controller.get()).receiveResult(((ShadowActivity.IntentForResult) starter[1]).intent,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Prints the class, a finished marker, the window's texts and the latest toast, then draws the
     * window into target/start.png, replaced on every call.
     */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Lays the window out again at its current size before drawing.
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // Math.max keeps the bitmap at least 1×1, since a zero size cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void signIn(String user) {
        // Appending ",," with split limit -1 yields at least three parts: "u1" gives "u1" with
        // empty puid and name.
        String[] parts = (user + ",,").split(",", -1);
        Account account = new Account();
        account.setUid(parts[0]);
        account.setPuid(parts[1]);
        account.setName(parts[2]);
        // The one name is used for both the name and the nick.
        account.setNick(parts[2]);
        AccountManager.getInstance().saveAccount(account);
    }

    /**
     * The first visible view that shows the text.
     */
    private static View showing(View view, String text) {
        // Skips invisible and gone subtrees, searching depth first in child order for a TextView
        // whose whole text matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlike showing, finds views whatever their visibility.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Prints, depth first and only for visible views, each non-empty TextView text plus a
     * WebView's last loaded URL and last evaluated script.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastEvaluatedJavascript() != null) {
            System.out.println("[page] " + shadowOf((WebView) view).getLastEvaluatedJavascript());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
