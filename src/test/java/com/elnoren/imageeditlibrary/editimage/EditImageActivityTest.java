/*
 * Runs EditImageActivity as an album starts it for a result, over a 200×100 white PNG in the cache
 * directory, and checks that a painted stroke and a picked sticker both end up saved to the output
 * path with RESULT_OK, "image_is_edit" true and "save_file_path". Helpers send synthetic touch
 * strokes, poll the main looper until the editor finishes and check the saved result. The shadow
 * bitmap's description records the drawing done on it, which the tests read to see how each edit
 * reached the image.
 */
package com.elnoren.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.imageeditlibrary.R;
import com.elnoren.imageeditlibrary.editimage.contorl.SaveMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.image.edit.picker.StickerPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private File source;
    private File output;

    @Before
    public void setUp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        source = new File(dir, "photo.png");
        // Lies in a subdirectory that setUp does not create.
        output = new File(dir, "edited/photo_1.png");
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private EditImageActivity startEditor() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code handed to start must come back on the started intent, which the next
        // assertion checks.
        EditImageActivity.start(album, 0, source.getPath(), output.getPath(), 43536);
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(43536, started.requestCode);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started.intent).setup().get();
        // Idles once more after setup so the source image has been loaded before any edit.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event time are both the current uptime, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * One stroke moves 40 px right and 10 px down, enough to leave a path in the paint view.
     */
    private static void stroke(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 40, y + 10);
        touch(view, MotionEvent.ACTION_UP, x + 40, y + 10);
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s, without asserting; assertSaved fails afterwards if the
     * editor did not finish.
     */
    private static void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertSaved(Activity editor) {
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(result.getBooleanExtra("image_is_edit", false));
        assertEquals(output.getPath(), result.getStringExtra("save_file_path"));
        // A non-empty file shows the image was actually written to the output path.
        assertTrue(output.length() > 0);
    }

    @Test
    public void paintedStrokesAreSavedIntoTheImage() throws Exception {
        EditImageActivity editor = startEditor();
        editor.findViewById(R.id.btn_paint).performClick();
        // Paint mode hides the main menu until the edit is saved.
        assertEquals(View.GONE, editor.menuLayout.getVisibility());
        View paint = editor.paintView;
        float cx = paint.getWidth() / 2f;
        float cy = paint.getHeight() / 2f;
        // The first stroke, 60 px left of the centre, is taken back with revoke, which leaves no
        // paths; only the second stroke is saved.
        stroke(paint, cx - 60, cy);
        editor.findViewById(R.id.paint_revoke).performClick();
        assertTrue(editor.paintView.paths.isEmpty());
        stroke(paint, cx, cy);

        editor.findViewById(R.id.btn_save).performClick();
        waitForFinish(editor);
        assertSaved(editor);
        // the paint layer is drawn into the image through the view-to-image matrix
        assertTrue(shadowOf(editor.mainBitmap).getDescription().contains("using matrix"));
        // Saving clears the paint paths and brings the menu back.
        assertTrue(editor.paintView.paths.isEmpty());
        assertEquals(View.VISIBLE, editor.menuLayout.getVisibility());
    }

    @Test
    public void pickedStickerReachesTheFragmentAndTheImage() throws Exception {
        EditImageActivity editor = startEditor();
        editor.findViewById(R.id.btn_sticker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The sticker button starts the picker for a result with request code 240.
        assertEquals(240, pick.requestCode);

        StickerPickerActivity picker = Robolectric.buildActivity(StickerPickerActivity.class, pick.intent).setup().get();
        // The picker's content root holds a row whose first child is a sticker; clicking it picks
        // that sticker and finishes the picker.
        ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        row.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the editor by hand, under the request the editor made.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, editor.stickerView.getBank().size());
        // After the pick the sticker sits in the sticker view's bank while the edit mode stays
        // NONE.
        assertEquals(SaveMode.EditMode.NONE, SaveMode.getInstance().editMode);

        editor.findViewById(R.id.btn_apply).performClick();
        // Polls until isEdit is set rather than for a finish, because applying keeps the editor
        // open.
        for (int i = 0; i < 500 && !editor.isEdit; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Applying empties the bank and draws the sticker transformed into the main bitmap.
        assertTrue(editor.stickerView.getBank().isEmpty());
        assertTrue(shadowOf(editor.mainBitmap).getDescription().contains("image_edit_sticker_circle transformed by"));
        editor.findViewById(R.id.btn_save).performClick();
        assertSaved(editor);
    }
}
