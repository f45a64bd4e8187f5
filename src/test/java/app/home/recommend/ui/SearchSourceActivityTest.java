/*
 * Drives the two search screens under Robolectric against a StandInServer. SearchSourceActivity
 * suggests words while typing and loads the chosen one in a WebView. SearchSourceActivity2 also
 * records each search in the local history table under type 42, keeping one row per keyword with a
 * count. setUp starts the server and signs a user in before every test. tearDown closes whichever
 * activity the test stored in controller and then stops the server, so every test must assign
 * controller before anything can fail.
 */
package app.home.recommend.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.history.SearchHistory;
import app.history.dao.SearchHistoryDao;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSourceActivityTest {
    private StandInServer server;
    /**
     * Assigned by each test so tearDown can pause, stop and destroy the activity it built. If a
     * test leaves it null, tearDown throws.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        HomePageFragmentTest.signIn("u1");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandInServer.stop();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so a 480 by 800
     * pass is forced before the first row is read.
     */
    private static TextView firstTip(SearchSourceTipFragment tips) {
        RecyclerView words = tips.wordRecycler;
        words.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        words.layout(0, 0, 480, 800);
        return (TextView) words.getChildAt(0);
    }

    /**
     * Maps each type-42 history keyword to its search count. If a keyword appeared in two rows,
     * the later row's count would win.
     */
    private static Map<String, Integer> history() {
        Map<String, Integer> counts = new HashMap<>();
        for (SearchHistory h : SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication()).queryByType(42)) {
            counts.put(h.getKeyword(), h.getCount());
        }
        return counts;
    }

    @Test
    public void webSearchSuggestsWordsThenLoadsTheChosenOne() throws Exception {
        ActivityController<SearchSourceActivity> c = Robolectric.buildActivity(SearchSourceActivity.class).setup();
        controller = c;
        SearchSourceActivity activity = c.get();
        SearchSourceFragment search = (SearchSourceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        // Runs the fragment work and posted tasks left by setup before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.searchEdit.setText("章节 1");
        // Suggestions arrive off the main thread, so the test polls until the adapter fills. The
        // prefix 章节 1 yields the three words that start with it.
        HomePageFragmentTest.waitFor(() -> search.suggestFragment.adapter.getItemCount() > 0);
        assertEquals(Arrays.asList("章节 12", "章节 15", "章节 18"), search.suggestFragment.adapter.words);
        TextView tip = firstTip(search.suggestFragment);
        ForegroundColorSpan[] spans = ((Spanned) tip.getText()).getSpans(0, tip.length(), ForegroundColorSpan.class);
        // The colour span covers the typed prefix: 章, 节, the space and 1 are four characters, so
        // the span ends at 4.
        assertEquals(4, ((Spanned) tip.getText()).getSpanEnd(spans[0]));

        tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("章节 12", activity.searchEdit.getText().toString());
        assertTrue(search.suggestFragment.isHidden());
        WebView page = (WebView) search.resultFragment.getView();
        // The chosen word is form-encoded into the sw parameter: UTF-8 bytes as percent escapes
        // and the space as a plus sign.
        assertEquals(server.baseUrl() + "/search?topsearch=1&sw=%E7%AB%A0%E8%8A%82+12", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void historySearchKeepsEachSearchOnceAndCountsRepeats() throws Exception {
        // The keyword extra starts a search as soon as the screen opens, which writes the first
        // history row with count 1.
        Intent intent = new Intent().putExtra("keyword", "数学");
        ActivityController<SearchSourceActivity2> c = Robolectric.buildActivity(SearchSourceActivity2.class, intent).setup();
        controller = c;
        SearchSourceActivity2 activity = c.get();
        SearchSourceFragment2 search = (SearchSourceFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        HomePageFragmentTest.waitFor(() -> history().containsKey("数学"));
        assertEquals(1, (int) history().get("数学"));

        activity.searchEdit.setText("笔记 1");
        HomePageFragmentTest.waitFor(() -> search.tipFragment.adapter.getItemCount() > 0);
        // While typed tips are showing, the result fragment stays hidden.
        assertTrue(search.resultFragment.isHidden());
        firstTip(search.tipFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), history().get("笔记 11"));
        assertEquals("笔记 11", activity.searchEdit.getText().toString());

        // Searching a keyword that is already stored raises its count to 2 instead of adding a
        // second row.
        activity.onSearch("数学");
        assertEquals(2, (int) history().get("数学"));
    }

    @Test
    public void recreatedHistorySearchKeepsOneOfEachChildAndCountsTheSearchOnce() throws Exception {
        Intent intent = new Intent().putExtra("keyword", "数学");
        ActivityController<SearchSourceActivity2> c = Robolectric.buildActivity(SearchSourceActivity2.class, intent).setup();
        controller = c;
        HomePageFragmentTest.waitFor(() -> history().containsKey("数学"));
        // After recreation there are still exactly two top-level fragments, each with two
        // children, so nothing is added twice. The launch keyword keeps count 1, so it is not
        // searched again.
        c.recreate();
        List<Fragment> fragments = c.get().getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        SearchSourceFragment2 search = (SearchSourceFragment2) fragments.get(0);
        HomePageFragmentTest.waitFor(() -> !search.historyList.isEmpty());
        assertEquals(2, search.getChildFragmentManager().getFragments().size());
        assertEquals(2, ((SearchSourceFragment) fragments.get(1)).getChildFragmentManager().getFragments().size());
        assertEquals(1, (int) history().get("数学"));
    }

    @Test
    public void historySearchShowsTheSearchPageOfTheWord() throws Exception {
        ActivityController<SearchSourceActivity2> c = Robolectric.buildActivity(SearchSourceActivity2.class).setup();
        controller = c;
        SearchSourceActivity2 activity = c.get();
        SearchSourceFragment results = (SearchSourceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        activity.searchEdit.setText("物理");
        // A button search shows the results and counts the word once. Clearing the text afterwards
        // hides the results again.
        activity.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.isHidden());
        assertEquals(server.baseUrl() + "/search?topsearch=1&sw=%E7%89%A9%E7%90%86",
                shadowOf((WebView) results.resultFragment.getView()).getLastLoadedUrl());
        assertEquals(1, (int) history().get("物理"));

        activity.searchEdit.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isHidden());
    }
}
