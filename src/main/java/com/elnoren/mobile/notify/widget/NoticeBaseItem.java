/*
 * Shows a notice reply as the plain notice body view, with nothing added.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;

/**
 * A row of a notice's reply chain.
 */
public class NoticeBaseItem extends ViewNoticeBody {

    public NoticeBaseItem(Context context) {
        super(context);
    }
}
