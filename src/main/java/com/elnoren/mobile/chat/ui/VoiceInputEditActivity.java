/*
 * Shows the text from the "editContent" extra for editing and hands the edited text back in the
 * result intent. The caller reads "sendVoice" from that intent to decide whether to send at once.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * Edits the text of a voice input ("editContent"). Done returns the text; send returns it with
 * "sendVoice" so that the voice input sends at once.
 */
public class VoiceInputEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_input_edit);
        contentEdit = (EditText) findViewById(R.id.etContent);
        contentEdit.setText(getIntent().getStringExtra("editContent"));
        // Puts the cursor after the last character, so typing continues the text.
        contentEdit.setSelection(contentEdit.length());
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back leaves without a result, so the caller gets RESULT_CANCELED and keeps its old text.
        if (v.getId() != R.id.btnLeft) {
            Intent data = new Intent();
            data.putExtra("editContent", contentEdit.getText().toString());
            // True only for the send button; the done button gives false.
            data.putExtra("sendVoice", v.getId() == R.id.btnSend);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
