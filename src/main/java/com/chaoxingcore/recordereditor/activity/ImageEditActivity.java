/*
 * Adapts the library editor to note images. Before the editor's own onCreate runs, the source from
 * imagePath and a fresh output path under the app's files folder are written into the intent as
 * its input and output extras. Subclasses change the source by overriding imagePath.
 * startForResult downloads web images to the cache first, so the editor gets a local path.
 */
package com.chaoxingcore.recordereditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elnoren.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;

import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import app.mobile.common.util.BitmapUtils;

/**
 * The image editor opened on the note image at "path" (item "itemId"); the edited copy is saved
 * as a new file, and the result carries the item's extras.
 */
public class ImageEditActivity extends EditImageActivity {

    /**
     * Starts the editor for a result; an image on the web (the extra under key) is fetched to a
     * local file first, whose path takes its place.
     */
    public static void startForResult(final Activity activity, final Intent intent, final String key, final int requestCode) {
        String url = intent.getStringExtra(key);
        // A missing extra, or any value not starting with http, is passed on unchanged.
        if (url == null || !url.startsWith("http")) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadListener() {
            @Override
            public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                // Named by the current time, like the output file, but under the cache folder.
                File file = new File(activity.getCacheDir(), "note_images/" + System.currentTimeMillis() + ".png");
                // If saving fails, the extra keeps the web URL and the editor is started with it
                // anyway.
                if (BitmapUtils.saveBitmap(loadedImage, file, Bitmap.CompressFormat.PNG, 100)) {
                    intent.putExtra(key, file.getPath());
                }
                // Started from the load callback, so the editor opens only after the download
                // completes.
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    protected String imagePath() {
        return getIntent().getStringExtra("path");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate runs, so the extras are already in the intent during the
        // editor's setup; each launch gets a new output name.
        getIntent().putExtra(FILE_PATH, imagePath()).putExtra(EXTRA_OUTPUT,
                new File(getFilesDir(), "note_images/" + System.currentTimeMillis() + ".png").getPath());
        super.onCreate(savedInstanceState);
    }
}
