/*
 * An ImageView whose picture is set by URL through setUrl instead of by drawable.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.base.util.ActivityUtils;

/**
 * An avatar, loaded from its URL.
 */
public class GroupHead extends ImageView {

    public GroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        // Clearing first means a null or empty url leaves the view blank instead of still showing
        // the previous avatar.
        setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            ActivityUtils.loadImage(getContext(), url, this);
        }
    }
}
