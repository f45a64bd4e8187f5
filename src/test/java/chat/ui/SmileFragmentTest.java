package chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SmileFragmentTest {

    private static void tap(GridView page, int position) {
        page.performItemClick(null, position, position);
    }

    @Test
    public void pickedEmojiGoesIntoTheInputAndDelTakesItBack() {
        ChatInputActivity activity = Robolectric.buildActivity(ChatInputActivity.class).setup().get();
        SmileFragment smile = (SmileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flSmilePanel);
        EditText input = (EditText) activity.findViewById(R.id.etInput);
        GridView first = (GridView) smile.pageViews.get(0).findViewById(R.id.gv_smile);

        input.setText("好");
        input.setSelection(1);
        tap(first, 0);
        tap(first, 1);
        assertEquals("好[微笑][大笑]", input.getText().toString());
        assertEquals(SmileUtils.DEL, smile.smiles.get(27).code);
        tap(first, 27);
        tap(first, 27);
        tap(first, 27);
        assertEquals("", input.getText().toString());
        assertEquals(2, smile.pageViews.size());
        assertEquals(View.VISIBLE, smile.indicator.getVisibility());
    }

    @Test
    public void noDelArgumentDropsTheBackspaceKeys() {
        Bundle args = new Bundle();
        args.putInt(SmileFragment.NO_DEL, 1);
        SmileFragment smile = SmileFragment.newInstance(args);
        Robolectric.buildActivity(ChatInputActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().replace(R.id.flSmilePanel, smile).commitNow();
        assertEquals(SmileUtils.listPanelSmile.size() - 2, smile.smiles.size());
        for (SmileUtils.SmileEntry entry : smile.smiles) {
            assertFalse(SmileUtils.DEL.equals(entry.code));
        }
    }
}
