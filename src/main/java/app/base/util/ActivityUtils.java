/*
 * Screen helpers. They check whether an activity is gone, load an image into a view while guarding
 * against stale results, and save a bitmap to a path.
 */
package app.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import app.mobile.common.util.BitmapUtils;

/**
 * Helpers for screens: whether one is gone, loading an image into a view, saving a bitmap.
 */
public class ActivityUtils {

    /**
     * True when the activity is missing, finishing or destroyed.
     */
    public static boolean isFinished(Activity activity) {
        // Missing, finishing or destroyed all count as gone.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return isFinished(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isFinished(activity);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    /**
     * Shows the placeholder, then the image at the url once it has loaded, unless the view has
     * been given another url meanwhile.
     */
    public static void loadImage(Context context, final String url, final ImageView view, int placeholder) {
        // 0 means no placeholder, and the view keeps what it shows.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // The tag marks the url the view wants now, so a late result for an earlier url is
        // ignored.
        view.setTag(url);
        ImageLoader.getInstance().loadImage(url, new ImageLoadListener() {
            @Override
            public void onComplete(String imageUri, View v, Bitmap bitmap) {
                // A failed load, given as a null bitmap, leaves the placeholder shown.
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtils.saveBitmap(bitmap, path);
    }
}
