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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.ui.WebClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import d.g.t.t.o.EaseGroupManager;
import app.base.json.JsonProvider;
import server.StandInServer;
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
 *                 takes taps); the activity that the click starts, if any, is started and shown; more
 *                 clicks after ";" follow in turn (a finished activity gives way to the one below it), the
 *                 window's texts printed before each
 * start.menu      the text of an item of the popup menu that the click shows, clicked in its turn
 * start.offline   "true" stops the stand-in server after the showing and shows the activity again
 * start.recreate  "true" recreates the activity (as a rotation does) before it is shown
 * start.permissions  runtime permissions granted first, comma separated (SYSTEM_ALERT_WINDOW: the overlay)
 * start.page      the page's calls of its bridge, "PROTOCOL{json}|PROTOCOL{json}", made in turn after the start
 * start.imgroup   an IM group of this name, owned by the user, its id handed on as "imGroupId"
 * start.person    a contact "uid,name", handed on as "personInfo"
 * start.wait      ms more of the main looper after the start, its clock going with it
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.server")) {
            System.out.println("== stand-in server: " + StandInServer.start().baseUrl());
        }
        String[] users = System.getProperty("start.user", "").split(";");
        if (!users[0].isEmpty()) {
            signIn(users[0]);
        }
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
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
        String permissions = System.getProperty("start.permissions", "");
        if (!permissions.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.split(","));
            ShadowSettings.setCanDrawOverlays(permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (long waited = 0; waited < Long.getLong("start.wait", 0); waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        String[] clicks = System.getProperty("start.click", "").split(";");
        for (int i = 0; i < clicks.length && !clicks[0].isEmpty(); i++) {
            String click = clicks[i];
            if (i > 0) {
                System.out.println("== " + name);
                printTexts(activity.getWindow().getDecorView());
                System.out.println("== click " + click);
            }
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            View view = id != 0 ? activity.findViewById(id) : showing(activity.getWindow().getDecorView(), click);
            if (view == null) {
                throw new IllegalArgumentException("nothing in the window shows " + click);
            }
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            String menu = System.getProperty("start.menu", "");
            ViewGroup items = menu.isEmpty() || i > 0 ? null : (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            for (int j = 0; items != null && j < items.getChildCount(); j++) {
                if (menu.equals(((TextView) items.getChildAt(j)).getText().toString())) {
                    items.getChildAt(j).performClick();
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                below.push(controller);
                name = next.getComponent().getClassName();
                controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), next).setup();
                activity = controller.get();
            } else if (activity.isFinishing() && !below.isEmpty()) {
                controller = below.pop();
                activity = controller.get();
                name = activity.getClass().getName();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            // the half second passes on the app's clock too, so that the next click is no double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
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
            show(name, activity);
            StandInServer.stop();
            System.out.println("== stand-in server stopped");
            controller = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup();
            activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (Boolean.getBoolean("start.recreate")) {
            activity = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String page = System.getProperty("start.page", "");
        for (String call : page.isEmpty() ? new String[0] : page.split("\\|")) {
            int toasts = ShadowToast.shownToastCount();
            ((WebClient) shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface(WebClient.JS_BRIDGE))
                    .postNotification(call.substring(0, call.indexOf('{')), call.substring(call.indexOf('{')));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== page: " + call + (ShadowToast.shownToastCount() > toasts ? "\n   toast: " + ShadowToast.getTextOfLatestToast() : ""));
        }
        show(name, activity);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        root.layout(0, 0, root.getWidth(), root.getHeight());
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
        String[] parts = (user + ",,").split(",", -1);
        Account account = new Account();
        account.setUid(parts[0]);
        account.setPuid(parts[1]);
        account.setName(parts[2]);
        account.setNick(parts[2]);
        AccountManager.getInstance().saveAccount(account);
    }

    /**
     * The first visible view that shows the text.
     */
    private static View showing(View view, String text) {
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

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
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
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
