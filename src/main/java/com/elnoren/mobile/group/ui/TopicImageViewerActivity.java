/*
 * start packs a copy of the URL list and an index into an intent. onCreate shows the single
 * picture at that index in a plain ImageView, with no paging between pictures.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.base.util.ActivityUtils;
import shared.core.ui.base.BaseActivity;

/**
 * Shows a picture of a topic (extras "urls" and "index").
 */
public class TopicImageViewerActivity extends BaseActivity {

    /**
     * @param fourth kept for the callers; this viewer has no use for it
     */
    public static void start(Context context, List<String> urls, int index, boolean fourth) {
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes only that type.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        List<String> urls = getIntent().getStringArrayListExtra("urls");
        // Requires the urls extra and an index within it; index defaults to 0, the first picture.
        ActivityUtils.loadImage(this, urls.get(getIntent().getIntExtra("index", 0)), image);
    }
}
