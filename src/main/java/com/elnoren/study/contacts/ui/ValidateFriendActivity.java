/*
 * Shows a single line of text naming the uid from its Intent; start opens the screen for a result
 * under the caller's request code.
 */
package com.elnoren.study.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * The friend request to a person ("uid").
 */
public class ValidateFriendActivity extends BaseActivity {

    public static void start(Activity activity, int requestCode, String uid, boolean fromSearch) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The uid extra is formatted into R.string.validate_friend, and the view is a TextView
        // made in code, with no layout file.
        text.setText(getString(R.string.validate_friend, getIntent().getStringExtra("uid")));
        setContentView(text);
    }
}
