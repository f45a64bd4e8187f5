/*
 * Base for the note screens. show builds the whole content view in code: a white vertical layout
 * with a padded title above a body that takes the remaining height. image makes an ImageView that
 * is filled either by an async web load or by a direct bitmap lookup.
 */
package com.chaoxingcore.recordereditor.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import shared.core.ui.base.BaseActivity;

/**
 * The note item screens in their plainest form: a title line over the item's view.
 */
public class NoteViewerActivity extends BaseActivity {

    protected void show(String title, View body) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        // Text size 18 is in sp, while the padding below is in raw pixels.
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        layout.addView(titleView);
        // Height 0 with weight 1 lets the body fill whatever the title leaves.
        layout.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /**
     * An image from the web, or from a file on the device.
     */
    protected ImageView image(String url) {
        final ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only an http prefix takes the async path; any other value, null included, is passed to
        // getBitmap as is.
        if (url != null && url.startsWith("http")) {
            ImageLoader.getInstance().loadImage(url, new ImageLoadListener() {
                @Override
                public void onComplete(String imageUri, View v, Bitmap loadedImage) {
                    // Runs when the load completes, which may be after the view is already on
                    // screen.
                    view.setImageBitmap(loadedImage);
                }
            });
        } else {
            view.setImageBitmap(ImageLoader.getInstance().getBitmap(url));
        }
        return view;
    }
}
