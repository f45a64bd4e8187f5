/*
 * Shows the tips dialog through DialogHostActivity with only a "content" extra. It checks that the
 * text lands in tv_content and that the confirm button removes the fragment tagged "tips" from the
 * fragment manager.
 */
package editor.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.DialogHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogFragmentTest {

    @Test
    public void tipShowsUntilConfirmed() {
        // Without the "link" extra the host shows the tips dialog, tagged "tips".
        DialogHostActivity activity = Robolectric.buildActivity(DialogHostActivity.class,
                new Intent().putExtra("content", "Hold to record")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TipsDialogFragment dialog = (TipsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tips");
        assertEquals("Hold to record", ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());

        dialog.getDialog().findViewById(R.id.bt_confirm).performClick();
        // Dismissal is committed through the main looper, so the fragment can still be found by
        // tag until the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tips"));
    }
}
