/*
 * Shows a feedback form where the user types up to MAX_LENGTH characters and sends them, together
 * with the account's email, to a server. Every text change runs through WordLimitWatcher, which
 * redraws a remaining or overflow counter and enables or disables the submit button. A submit
 * click checks the text and the email, URL-encodes the text, fills the request URL and starts a
 * SuggestionTask. The task's callback shows the status and, on success, clears the field and
 * closes the screen. A resizable root layout reports height changes so that a spacer view is
 * either removed or kept, and the overridden lifecycle callbacks report to NBS instrumentation
 * alongside the superclass call.
 */
package com.elnoren.mobile.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.widget.ResizeLayout;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import support.app.main.ApiUrls2;
import support.app.main.task.SuggestionTask;
import app.common.util.StringUtil;
import app.cloud.task.AsyncCallback;
import shared.core.ui.base.BaseActivity;
import support.common.util.LogUtil;
import app.base.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class SuggestionActivity extends BaseActivity implements View.OnClickListener,
        ResizeLayout.OnSizeChangedListener {
    /**
     * Limit checked by WordLimitWatcher; at exactly 200 characters, 0 remain and submit stays
     * enabled.
     */
    public static final int MAX_LENGTH = 200;

    /**
     * These views are looked up in injectViews and stay null until onCreate has run it.
     */
    public TextView limitTextView;
    public EditText contentEditText;
    public Button submitButton;
    public View sendingView;
    public View emptyView;
    public NBSTraceUnit traceUnit;

    /**
     * 验证Email
     *
     * @param email
     * @return true 合法，false 非法
     */
    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher mc = pattern.matcher(email);

        return mc.matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SuggestionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion);
        // Must run after setContentView, since findViewById searches the inflated suggestion
        // layout.
        injectViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void injectViews() {
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.suggestions);

        limitTextView = findViewById(R.id.tvSuggestionLimit);
        emptyView = findViewById(R.id.emptyView);
        ResizeLayout resizeLayout = findViewById(R.id.resizeLayout);
        // Height changes of this layout arrive in onSizeChanged below.
        resizeLayout.setOnSizeChangedListener(this);

        contentEditText = findViewById(R.id.etSuggestionContent);

        // The counter only updates on edits, so until the first change limitTextView keeps
        // whatever text the layout gives it.
        contentEditText.addTextChangedListener(new WordLimitWatcher());
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        sendingView = findViewById(R.id.rlSending);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Growing, e.g. h 800 against oldh 500, removes the spacer with GONE; shrinking or an
        // equal height keeps it INVISIBLE, still taking space.
        boolean taller = h > oldh;
        LogUtil.debug("h:" + h + ", oldh:" + oldh);

        if (taller) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Nothing happens when resizing ends; only the height comparison above acts.
     */
    @Override
    public void onResizeEnd() {
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Submit and back both register this activity as their listener; the exit hook runs after
        // either branch.
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitSuggestion();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void submitSuggestion() {
        String content = contentEditText.getText().toString();
        // The email comes from the account, not from a form field; an empty email skips validation
        // and is sent as it is.
        String userEmail = AccountManager.getInstance().getAccount().getEmail();

        if (StringUtil.isEmpty(content)) {
            ToastUtils.showText(this, "反馈内容不能为空");
            return;
        }
        if (!StringUtil.isEmpty(userEmail) && !isValidEmail(userEmail)) {
            ToastUtils.showText(this, "您输入的不是有效的邮箱地址");
            return;
        }
        // The sending overlay stays up until the callback hides it, after any status.
        sendingView.setVisibility(View.VISIBLE);
        try {
            // Turns spaces into '+' and non-ASCII text into %XX UTF-8 bytes so the text fits in
            // the URL; UTF-8 is a standard Java charset, so the catch is not expected to run.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The template is filled in order with the encoded text, the email and two empty values;
        // the email itself is not encoded.
        String saveUrl = String.format(ApiUrls2.SUGGESTION_URL, content, userEmail, "", "");
        SuggestionTask suggestionTask = new SuggestionTask();
        suggestionTask.setCallback(new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The task's result must be an Integer; a null result would throw on unboxing.
                // Only STATUS_OK counts as success, and a status outside the task's four shows no
                // toast.
                int status = (Integer) result;
                if (status == SuggestionTask.STATUS_NO_ANSWER) {
                    ToastUtils.showText(SuggestionActivity.this, "提交失败");
                } else if (status == SuggestionTask.STATUS_REFUSED || status == SuggestionTask.STATUS_BAD_ANSWER) {
                    ToastUtils.showText(SuggestionActivity.this, "提交失败");
                } else if (status == SuggestionTask.STATUS_OK) {
                    ToastUtils.showText(SuggestionActivity.this, "提交成功，谢谢您的反馈！");
                    contentEditText.setText("");
                    finish();
                }

                sendingView.setVisibility(View.GONE);
            }
        });
        // The status reaches the callback set above once the task finishes.
        suggestionTask.start(new String[]{saveUrl});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported to instrumentation first and then passed unchanged to the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode,SuggestionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 字数限制
     */
    public class WordLimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int shownCount;
            // Length is read from the EditText rather than from s. For example, 150 characters
            // show 50 remaining in black with submit enabled, while 230 show 30 over in red with
            // submit disabled.
            int length = contentEditText.getText().toString().length();
            if (length <= MAX_LENGTH) {
                shownCount = MAX_LENGTH - length;
                limitTextView.setTextColor(getResources().getColor(android.R.color.black));
                // The enabled state only flips when it differs, so the button follows the length
                // both ways as text is added or deleted.
                if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                }
                limitTextView.setText(getString(R.string.weibo_word_limit,
                        shownCount));
            } else {
                shownCount = length - MAX_LENGTH;
                limitTextView.setTextColor(Color.RED);
                if (submitButton.isEnabled()) {
                    submitButton.setEnabled(false);
                }
                limitTextView.setText(getString(R.string.weibo_word_overflow,
                        shownCount));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    @Override
    public void onResume() {
        // Resume, start and restart put begin and end hooks around the superclass call; stop only
        // reports before it.
        NBSAppInstrumentation.activityResumeBeginIns(SuggestionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SuggestionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SuggestionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SuggestionActivity.class.getName());
        super.onStop();
    }
}
