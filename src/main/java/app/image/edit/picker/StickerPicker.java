/*
 * Singleton entry point that starts StickerPickerActivity for a result; the caller's requestCode
 * comes back in onActivityResult.
 */
package app.image.edit.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the sticker picker; it answers RESULT_OK with the chosen drawable's id in extra "rid".
 */
public class StickerPicker {
    /**
     * Created once when the class loads; it holds no state.
     */
    private static final StickerPicker INSTANCE = new StickerPicker();

    public static StickerPicker getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, StickerPickerActivity.class), requestCode);
    }
}
