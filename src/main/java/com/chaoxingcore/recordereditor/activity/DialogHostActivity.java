/*
 * An activity with no layout of its own that shows one dialog fragment, chosen by the link extra.
 * It turns the link dialog's submit into its own RESULT_OK result and then finishes.
 */
package com.chaoxingcore.recordereditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import editor.fragment.LinkDialogFragment;
import editor.fragment.TipsDialogFragment;

/**
 * Hosts the editor's dialogs: with extra "link" true the insert-link dialog (its name prefilled
 * from extra "content"), which returns the link as extras "name" and "url"; else the tip in
 * extra "content".
 */
public class DialogHostActivity extends FragmentActivity implements LinkDialogFragment.LinkListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start; after recreation the fragment manager restores the dialog already
        // shown, so adding it again would show two.
        if (savedInstanceState == null) {
            String content = getIntent().getStringExtra("content");
            if (getIntent().getBooleanExtra("link", false)) {
                LinkDialogFragment.newInstance(content).show(getSupportFragmentManager(), "link");
            } else {
                TipsDialogFragment.newInstance(content).show(getSupportFragmentManager(), "tips");
            }
        }
    }

    @Override
    public void onSubmit(String name, String url) {
        // Only a submit sets a result; if the activity finishes any other way, the caller gets the
        // default RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("url", url));
        finish();
    }
}
