/*
 * Shows a screen whose create button runs a ContactCardSender and closes with RESULT_OK once the
 * sender's callback reports back. The back button closes it with no result set. Callers open it
 * through startForResult and read the result code in onActivityResult.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.SelPersonInfo;

import app.cloud.task.AsyncCallback;
import d.g.t.t.o.ContactCardSender;
import shared.core.ui.base.BaseActivity;

/**
 * Creating a group chat face to face: the button makes the new group and returns RESULT_OK.
 */
public class FaceToFaceCreateGroupActivity extends BaseActivity {

    /**
     * The caller's onActivityResult receives requestCode unchanged, so the caller can tell this
     * screen's result from others.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FaceToFaceCreateGroupActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_create_group);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.face_to_face_create_group);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.btnCreateGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender gets an empty SelPersonInfo. The result passed to onPostExecute is
                // ignored, so any completion closes the screen with RESULT_OK.
                new ContactCardSender(FaceToFaceCreateGroupActivity.this, new SelPersonInfo(), new AsyncCallback() {
                    @Override
                    public void onPostExecute(Object result) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).send("", true, 0);
            }
        });
    }
}
