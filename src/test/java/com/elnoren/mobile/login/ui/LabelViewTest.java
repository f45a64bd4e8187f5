/*
 * Tests LabelView, which lays PersonGroup names out as rows of text items wrapped to its
 * screenWidth and can add an EditText input. setUp builds the view inside a plain activity. Its
 * listener logs clicks, input changes, submits and backspace on an empty field into events, and
 * reports only item 0 as selected. labels builds the list, and text reads the TextView at a row
 * and index, which relies on every child being a LinearLayout row.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.PersonGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LabelViewTest {
    private LabelView view;
    /**
     * Listener calls in the order they happened, compared as one string.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new LabelView(activity, null);
        view.setItemOperateListener(new LabelView.ItemOperateListener() {
            public void onItemClick(int i) {
                events.add("click " + i);
            }

            public void onBackspaceOnEmpty() {
                events.add("backspace");
            }

            public boolean isItemSelected(int i) {
                return i == 0;
            }

            public void onInputChanged(String input) {
                events.add("changed " + input);
            }

            public void onInputSubmit(String input) {
                events.add("submit " + input);
            }
        });
    }

    private static List<PersonGroup> labels(String... names) {
        List<PersonGroup> list = new ArrayList<>();
        for (String name : names) {
            PersonGroup group = new PersonGroup();
            group.setName(name);
            list.add(group);
        }
        return list;
    }

    private String text(int row, int index) {
        return ((TextView) ((LinearLayout) view.getChildAt(row)).getChildAt(index)).getText().toString();
    }

    @Test
    public void labelsWrapIntoRowsThatFitTheScreenInOrder() {
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "label" + i;
        }
        view.setLabels(labels(names), false, false);

        assertTrue(view.getChildCount() > 1);
        int next = 0;
        for (int r = 0; r < view.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) view.getChildAt(r);
            // A row's width starts at one itemSpacing and adds each child's measured width plus
            // one spacing; that sum must not exceed screenWidth.
            int width = view.itemSpacing;
            for (int i = 0; i < row.getChildCount(); i++) {
                width += row.getChildAt(i).getMeasuredWidth() + view.itemSpacing;
                assertEquals(names[next++], text(r, i));
            }
            assertTrue(width <= view.screenWidth);
        }
        // All 30 names appear exactly once, in order, across the rows.
        assertEquals(names.length, next);
    }

    @Test
    public void labelWiderThanTheRowSitsAloneOnItsRow() {
        // 400 'w' characters make a label wider than any row; it still gets a row of its own, and
        // a and b on either side take separate rows.
        String wide = new String(new char[400]).replace('\0', 'w');
        view.setLabels(labels("a", wide, "b"), false, false);

        assertEquals(3, view.getChildCount());
        assertEquals("a", text(0, 0));
        assertEquals(wide, text(1, 0));
        assertEquals("b", text(2, 0));
    }

    @Test
    public void inputKeepsTextAcrossRebuildsAndReportsKeys() {
        view.setLabels(labels("a", "b"), true, true);
        // The input is the second child here, a row of its own.
        assertEquals(2, view.getChildCount());
        assertSame(view.inputView, view.getChildAt(1));

        ((LinearLayout) view.getChildAt(0)).getChildAt(1).performClick();
        view.inputView.setText("new");
        // Rebuilding with the same labels keeps the typed text.
        view.setLabels(labels("a", "b"), true, true);
        assertEquals("new", view.getEditTextVal());

        EditText input = view.inputView;
        // Done submits "new" and clears the field. A second done on the empty field adds no
        // submit, and DEL on an empty field is reported as backspace, as the full log shows.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", view.getEditTextVal());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("[click 1, changed new, submit new, changed , changed , backspace]", events.toString());
    }

    @Test
    public void backspaceOnTheLastTypedCharacterOnlyDeletesIt() {
        view.setLabels(labels("a"), true, true);
        view.inputView.setText("x");
        view.inputView.setSelection(1);
        // Clears the log so only the DEL's events are checked.
        events.clear();

        view.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        view.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", view.getEditTextVal());
        // Deleting the last character reports only the change to "", not backspace.
        assertEquals("[changed ]", events.toString());
    }

    @Test
    public void viewMadeInCodeWrapsLikeOneFromALayout() {
        // Built with only a context, it still stacks rows vertically and puts both short labels in
        // one row.
        LabelView inCode = new LabelView(view.context);
        inCode.setLabels(labels("a", "b"), false, false);

        assertEquals(LinearLayout.VERTICAL, inCode.getOrientation());
        assertEquals(1, inCode.getChildCount());
        assertEquals(2, ((LinearLayout) inCode.getChildAt(0)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w640dp")
    public void inputSharesTheLastRowWhenItFits() {
        // At 640dp wide, the two short labels and the input fit on one row, with the input at
        // index 2.
        view.setLabels(labels("a", "b"), true, false);

        assertEquals(1, view.getChildCount());
        assertSame(view.inputView, ((LinearLayout) view.getChildAt(0)).getChildAt(2));
    }
}
