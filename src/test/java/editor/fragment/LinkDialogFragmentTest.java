/*
 * Drives the link dialog inside DialogHostActivity under Robolectric. The activity starts with the
 * link flag and a prefilled name, and the dialog is found by its "link" tag. Confirm is pressed
 * once before a URL is entered and once after. The result intent must carry both values with their
 * surrounding spaces trimmed, while the name field itself still shows them untrimmed.
 */
package editor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.DialogHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkDialogFragmentTest {

    @Test
    public void linkNeedsNameAndUrlAndGoesToTheHost() {
        // The "link" extra makes the host show the link dialog rather than the tips dialog, and
        // "content" seeds the name field; setup() carries the activity through resume.
        DialogHostActivity activity = Robolectric.buildActivity(DialogHostActivity.class,
                new Intent().putExtra("link", true).putExtra("content", " Docs ")).setup().get();
        // Fragment transactions are posted to the main looper, so it is drained before the
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        LinkDialogFragment dialog = (LinkDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("link");
        assertEquals(" Docs ", dialog.nameEdit.getText().toString());

        // With the URL still empty, confirm must neither finish the host nor dismiss the dialog.
        dialog.getDialog().findViewById(R.id.bt_confirm).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(dialog.getDialog().isShowing());

        // Spaces on both fields show that trimming happens only when the result is built: " Docs "
        // is returned as "Docs".
        dialog.urlEdit.setText(" https://docs.example/a ");
        dialog.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Docs", result.getStringExtra("name"));
        assertEquals("https://docs.example/a", result.getStringExtra("url"));
    }
}
