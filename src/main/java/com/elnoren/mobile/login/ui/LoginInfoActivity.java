/*
 * Hosts a UserInfoFragment built from the launching intent's extras and returns that fragment's
 * result when the user goes back. Static helpers start it with a uid extra and, optionally, a puid
 * extra, either plainly or for a result with a request code. Back always reports RESULT_OK and
 * attaches the fragment's intent when the fragment builds one. The lifecycle overrides bracket
 * each superclass call with tracing agent calls.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.user.profile.UserInfoFragment;
import shared.core.ui.base.BaseActivity;

@NBSInstrumented
public class LoginInfoActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Superclass back handling is not run. A null from buildResultIntent still gives
        // RESULT_OK, just with no data attached.
        Intent result = fragment.buildResultIntent();
        if (result == null) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    /**
     * The variants without puid leave that extra out of the intent entirely rather than storing a
     * null value.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void start(Context context, String uid, String puid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("puid", puid);
        context.startActivity(intent);
    }

    /**
     * The for-result variants take an Activity because startActivityForResult is an Activity
     * method, and the caller receives the result under the given request code.
     */
    public static void startForResult(Activity context, String uid, String puid, int requestCode) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("puid", puid);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity context, String uid, int requestCode) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Set in onCreate and read in onBackPressed, which relies on it being non-null by then.
     */
    public UserInfoFragment fragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LoginInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // uid, puid and any other extras pass through to the fragment as its arguments; the bundle
        // is null when the intent has none.
        Bundle bundle = getIntent().getExtras();
        fragment = new UserInfoFragment();
        fragment.setArguments(bundle);
        fm.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        // The tracing span started before super.onCreate is closed only after the layout and the
        // fragment transaction are set up, so it covers both.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LoginInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LoginInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LoginInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginInfoActivity.class.getName());
        super.onStop();
    }

}
