/*
 * Maps the picker's media type code to a display name taken from string resources.
 */
package shared.app.module.album.preview;

import android.content.Context;

import com.elnoren.mobile.R;

/**
 * Names of the kinds of media a picker chooses.
 */
public class MediaTypeUtil {

    /**
     * 0: pictures and videos, 1: pictures, else videos.
     */
    public static String getMediaTypeName(Context context, int chooseMediaType) {
        if (chooseMediaType == 0) {
            return context.getString(R.string.media_type_all);
        }
        // Any code other than 0 and 1, such as 2 or -1, gives the video name.
        return context.getString(chooseMediaType == 1 ? R.string.media_type_image : R.string.media_type_video);
    }
}
