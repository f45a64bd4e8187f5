package com.elnoren.mobile;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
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
 * start.user      a signed-in user, "uid,puid,name"
 * start.server    "true" starts the stand-in server (stubs/server) and sends the app's requests to it
 * start.click     the id name of a view to click; the activity that the click starts is started and shown
 * start.page      after the click, the window's page is reported loaded; "interface.method=arg|arg" then makes
 *                 that call of the page to the app (Robolectric runs no page); the page's last script is printed
 * start.steps     then id names of views to click in turn, comma separated ("~name" draws a stroke across the
 *                 view); an activity that a step starts is started and shown, and one that finishes hands its
 *                 result back to the activity that started it, which is shown again
 * start.note      a note stored on the device, "noteId|title|html", handed on under the cache entry "note" (as
 *                 the note lists hand it to the editor) and printed again at the end
 * start.permissions  runtime permissions granted first, comma separated
 * start.imgroup   an IM group of this name, owned by the user, its id handed on as "imGroupId"
 * start.person    a contact "uid,name", handed on as "personInfo"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.server")) {
            System.out.println("== stand-in server: " + StandInServer.start().baseUrl());
        }
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            String[] parts = (user + ",,").split(",", -1);
            Account account = new Account();
            account.setUid(parts[0]);
            account.setPuid(parts[1]);
            account.setName(parts[2]);
            account.setNick(parts[2]);
            AccountManager.getInstance().saveAccount(account);
        }
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            name = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.elnoren.mobile").getComponent().getClassName();
        }
        if (name.startsWith(".")) {
            name = "com.elnoren.mobile" + name;
        }
        Intent intent = new Intent();
        Intent args = new Intent();
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            Intent target = key.startsWith("args.") ? args : intent;
            key = key.startsWith("args.") ? key.substring(5) : key;
            if (key.endsWith(":int")) {
                target.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                target.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                target.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.contains(":")) {
                // key:a.Parcelable.Class={json}
                Object parcel = JsonProvider.getGson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1)));
                target.putExtra(key.substring(0, key.indexOf(':')), (Parcelable) parcel);
            } else {
                target.putExtra(key, value);
            }
        }
        String imGroup = System.getProperty("start.imgroup");
        if (imGroup != null) {
            EMGroup group = EMClient.getInstance().groupManager().createGroup(imGroup, "", new String[0]);
            EaseGroupManager.saveGroup(group);
            intent.putExtra("imGroupId", group.getGroupId());
        }
        String person = System.getProperty("start.person");
        if (person != null) {
            ContactPersonInfo info = new ContactPersonInfo();
            info.setUid(person.split(",")[0]);
            info.setName(person.substring(person.indexOf(',') + 1));
            intent.putExtra("personInfo", info);
        }
        if (args.getExtras() != null) {
            intent.putExtra("args", args.getExtras());
        }
        // Robolectric hands a bound service's client no binder: each service of the manifest gives its own
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) Class.forName(service.name);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name),
                    Robolectric.buildService(serviceType).create().get().onBind(null));
        }
        String note = System.getProperty("start.note");
        if (note != null) {
            String[] parts = note.split("\\|", 3);
            NoteInfo info = new NoteInfo();
            info.setNoteId(parts[0]);
            info.setTitle(parts[1]);
            info.setContent(new JSONObject().fluentPut("content", parts[2]).toJSONString());
            new NoteDatabase(app).saveNote(info);
            CacheManager.getInstance().put("note", new NoteDatabase(app).findNote(parts[0], new Note()));
        }
        String permissions = System.getProperty("start.permissions", "");
        if (!permissions.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.split(","));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String page = System.getProperty("start.page");
        Deque<Object[]> starters = new ArrayDeque<>();
        if (page != null) {
            WebView web = find(activity.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            if (page.contains("=")) {
                String call = page.substring(0, page.indexOf('='));
                String[] values = page.substring(page.indexOf('=') + 1).split("\\|", -1);
                Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(call.substring(call.indexOf('.') + 1)) && method.getParameterCount() == values.length) {
                        method.setAccessible(true);
                        method.invoke(bridge, (Object[]) values);
                    }
                }
            }
            activity = follow(activity, starters);
        }
        for (String step : System.getProperty("start.steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            View view = activity.findViewById(activity.getResources().getIdentifier(step.replace("~", ""), "id", activity.getPackageName()));
            if (step.startsWith("~")) {
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * (action == MotionEvent.ACTION_DOWN ? 0.2f : 0.8f), view.getHeight() / 2f, 0));
                }
            } else {
                view.performClick();
            }
            activity = follow(activity, starters);
        }
        name = activity.getClass().getName();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        if (note != null) {
            NoteInfo stored = new NoteDatabase(app).findNote(note.split("\\|")[0], new NoteInfo());
            System.out.println("== note " + note.split("\\|")[0] + ": " + (stored == null ? "none" : stored.getTitle() + " " + stored.getContent()));
        }
    }

    /**
     * Runs the main looper until the activity starts another or finishes (up to 2 s of background work);
     * the started one is started and returned, a finished one hands its result to its starter.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity, Deque<Object[]> starters) throws Exception {
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            starters.push(new Object[]{activity, forResult});
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        } else if (activity.isFinishing() && !starters.isEmpty() && starters.peek()[1] != null) {
            Object[] starter = starters.pop();
            shadowOf((Activity) starter[0]).receiveResult(((ShadowActivity.IntentForResult) starter[1]).intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            activity = (Activity) starter[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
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
