/*
 * Checks the emoji panel of ChattingActivity. Opening it hides the voice panel, and taps on its
 * first grid page insert bracketed codes at the input's cursor. The DEL entry erases one whole
 * code or character per tap. A NO_DEL argument builds the panel without its DEL entries.
 */
package chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.SmileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import d.g.t.v.ChatArgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmileFragmentTest {

    /**
     * A single chat with u1002 is enough to build the activity with its input field and panels.
     */
    private static ChattingActivity chat() {
        Intent intent = new Intent().putExtra(ChattingActivity.EXTRA_TO_CHAT_USERNAME, "u1002")
                .putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_SINGLE);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    private static void tap(GridView page, int position) {
        page.performItemClick(null, position, position);
    }

    @Test
    public void pickedEmojiGoesIntoTheInputAndDelTakesItBack() {
        ChattingActivity activity = chat();
        activity.findViewById(R.id.btnVoice).performClick();
        assertTrue(activity.findViewById(R.id.flVoicePanel).isShown());
        activity.findViewById(R.id.btnSmile).performClick();
        assertTrue(activity.findViewById(R.id.flSmilePanel).isShown());
        assertFalse(activity.findViewById(R.id.flVoicePanel).isShown());
        SmileFragment smile = (SmileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flSmilePanel);
        EditText input = (EditText) activity.findViewById(R.id.etMessage);
        GridView first = (GridView) smile.pageViews.get(0).findViewById(R.id.gv_smile);

        // The cursor is placed after the character, so the codes are appended after it.
        input.setText("好");
        input.setSelection(1);
        tap(first, 0);
        tap(first, 1);
        assertEquals("好[微笑][大笑]", input.getText().toString());
        // Position 27 of the first page is the DEL entry.
        assertEquals(SmileUtils.DEL, smile.smiles.get(27).code);
        // Three taps on DEL remove [大笑], then [微笑], then 好, one code or character each, leaving
        // the input empty.
        tap(first, 27);
        tap(first, 27);
        tap(first, 27);
        assertEquals("", input.getText().toString());
        // The smiles fill two pages, so the page indicator is visible.
        assertEquals(2, smile.pageViews.size());
        assertEquals(View.VISIBLE, smile.indicator.getVisibility());
    }

    @Test
    public void noDelArgumentDropsTheBackspaceKeys() {
        Bundle args = new Bundle();
        args.putInt(SmileFragment.NO_DEL, 1);
        SmileFragment smile = SmileFragment.newInstance(args);
        chat().getSupportFragmentManager()
                .beginTransaction().replace(R.id.flSmilePanel, smile).commitNow();
        // Exactly two entries are dropped from the full panel list, and none of the remaining
        // entries is DEL.
        assertEquals(SmileUtils.listPanelSmile.size() - 2, smile.smiles.size());
        for (SmileUtils.SmileEntry entry : smile.smiles) {
            assertFalse(SmileUtils.DEL.equals(entry.code));
        }
    }
}
