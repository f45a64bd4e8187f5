/*
 * Fills three text views of the report layout from the "args" bundle extra; with no bundle the
 * views keep their layout text. sourceContent is parsed as JSON, and the "message" string inside
 * its "message" object is shown.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.json.JSONObject;

import shared.core.ui.base.BaseActivity;

/**
 * The report of a piece of content: shows what the "args" bundle names (type, id and the
 * reported message of sourceContent).
 */
public class GroupReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_report_type)).setText(args.getString("type"));
        ((TextView) findViewById(R.id.tv_report_source_id)).setText(args.getString("sourceIdstr"));
        JSONObject message = null;
        try {
            // A missing sourceContent parses as "{}", which has no message object. Text that is
            // not JSON is caught and logged, leaving message null.
            message = new JSONObject(args.getString("sourceContent", "{}")).optJSONObject("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no message object the message view is left untouched.
        if (message != null) {
            ((TextView) findViewById(R.id.tv_report_message)).setText(message.optString("message"));
        }
    }
}
