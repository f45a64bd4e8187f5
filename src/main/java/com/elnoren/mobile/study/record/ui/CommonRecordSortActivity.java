/*
 * Reuses the record list of RecentRecordActivity for pinned records: start passes topSign 1, and
 * getTitleId supplies the common-use title.
 */
package com.elnoren.mobile.study.record.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.R;

/**
 * The user's pinned records, in their order.
 */
public class CommonRecordSortActivity extends RecentRecordActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommonRecordSortActivity.class).putExtra(EXTRA_TOP_SIGN, 1));
    }

    @Override
    protected int getTitleId() {
        return R.string.home_common_use;
    }
}
