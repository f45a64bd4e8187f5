/*
 * with makes a fresh manager and does not keep the activity; load stores the Uri and into hands it
 * to the ImageView.
 */
package core.image.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads a local image into an ImageView: with(activity).load(uri).into(view).
 */
public class RequestManager {
    private Uri uri;

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }

    public RequestManager load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public void into(ImageView view) {
        view.setImageURI(uri);
    }
}
