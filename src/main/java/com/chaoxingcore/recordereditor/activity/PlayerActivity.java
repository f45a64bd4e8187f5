/*
 * Hosts a web page fragment for the note, built with the signed-in account's uid and name, and a
 * save button that asks the fragment to save. onNoteSaved sets RESULT_OK but leaves the screen
 * open.
 */
package com.chaoxingcore.recordereditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.chaoxingcore.recordereditor.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import editor.fragment.WebViewFragment;

/**
 * The recording's summary note: the page of extra "url" for the signed-in user, saved on request.
 * A saved note makes the result RESULT_OK.
 */
public class PlayerActivity extends Activity {
    public WebViewFragment summaryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // First start only; after recreation the fragment manager re-adds the fragment, so it is
        // looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            // The account is used without a null check, so a signed-in user is a precondition.
            Account account = AccountManager.getInstance().getAccount();
            summaryFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"), account.getUid(), account.getName());
            getFragmentManager().beginTransaction().add(R.id.player_container, summaryFragment).commit();
        } else {
            summaryFragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.player_container);
        }
        findViewById(R.id.btn_save_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the click reaches the fragment made or found
                // in this onCreate.
                summaryFragment.triggerSaveSummary();
            }
        });
    }

    public void onNoteSaved() {
        // The result is only recorded; the caller receives it once the user leaves the screen.
        setResult(RESULT_OK);
    }
}
