/*
 * Checks RecommendItemList, the flat item list behind a recommend feed, by giving it records,
 * subjects, groups and pages of recommends and reading back counts, positions and view types. The
 * helpers build minimal inputs: recommends of type 1, and log records that share one cataid and
 * differ only by top sign. Each test builds its own list, so nothing carries over between tests.
 * Within a test each call builds on the state the earlier calls left.
 */
package app.home.recommend.ui;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RecommendItemListTest {

    private static List<HomeRecommend> recommends(int n) {
        List<HomeRecommend> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            HomeRecommend r = new HomeRecommend();
            r.setType(1);
            list.add(r);
        }
        return list;
    }

    /**
     * All records share one cataid. topSign 1 puts a record under the common-use divider and 0
     * under the recent-use divider, as the first test shows.
     */
    private static ResourceLog record(int topSign) {
        ResourceLog rl = new ResourceLog();
        rl.setCataid("100000001");
        rl.setTopSign(topSign);
        return rl;
    }

    /**
     * Dividers are ResourceLog items with marker cataids, so this cast and read work for divider
     * rows as well as for records.
     */
    private static String cataid(RecommendItemList list, int position) {
        return ((ResourceLog) list.getItem(position)).getCataid();
    }

    @Test
    public void recordsGetCommonAndRecentDividers() {
        RecommendItemList list = new RecommendItemList();
        ResourceLog pinned = record(1);
        // Two pinned records and one plain record give 3 + 2 dividers = 5 rows: common divider at
        // 0, the pinned records at 1 and 2, the recent divider at 3 and the plain record at 4.
        list.setRecords(new ArrayList<>(Arrays.asList(pinned, record(1), record(0))));
        assertEquals(5, list.getItemCount());
        assertEquals(RecommendItemList.DIVIDER_COMMON_USE_ID, cataid(list, 0));
        assertSame(pinned, list.getItem(1));
        assertEquals(RecommendItemList.DIVIDER_RECENT_USE_ID, cataid(list, 3));
        assertEquals(RecommendItemList.VIEW_TYPE_DIVIDER, list.getItemViewType(3));
        assertTrue(list.isDivider(cataid(list, 3)));

        // Setting records again replaces the earlier rows. With no pinned record only the recent
        // divider is added, so 1 record + 1 divider = 2.
        list.setRecords(new ArrayList<>(Arrays.asList(record(0))));
        assertEquals(2, list.getItemCount());
        assertEquals(RecommendItemList.DIVIDER_RECENT_USE_ID, cataid(list, 0));
    }

    @Test
    public void subjectsWaitForElevenRowsAndGroupsFollowTheShownSubjects() {
        RecommendItemList list = new RecommendItemList();
        List<RecommendSubject> subjects = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            subjects.add(new RecommendSubject());
        }
        list.setSubjects(subjects);
        list.setGroups(Arrays.asList(new RecommendGroup()));
        // Five recommends are fewer than the eleven rows the subjects wait for, so no subject is
        // placed yet: recommendItems holds 7 entries and position 1 is an expand row.
        list.addRecommends(recommends(5));
        assertEquals(RecommendItemList.VIEW_TYPE_EXPAND, list.getItemViewType(1));
        assertEquals(7, list.recommendItems.size());

        // With 17 recommends the subjects go in at index 11. Only five of the seven are shown,
        // first and last flagged, which gives 14 + 5 = 19 entries.
        list.addRecommends(recommends(12));
        assertEquals(14 + 5, list.recommendItems.size());
        assertSame(subjects.get(0), list.recommendItems.get(11));
        assertTrue(subjects.get(0).isFirstSubject());
        assertTrue(subjects.get(4).isLastSubject());
        assertEquals(RecommendItemList.VIEW_TYPE_SUBJECT, list.getItemViewType(15));

        // The list reports loading-more after this call. The group row then lands right after the
        // five shown subjects, at 21 + 5 = 26, and the total reaches 30.
        list.setPreserveRecent(true);
        assertTrue(list.isLoadingMore());
        list.addRecommends(recommends(10));
        assertEquals(RecommendItemList.VIEW_TYPE_GROUP, list.getItemViewType(21 + 5));
        assertEquals(30, list.getItemCount());
    }

    @Test
    public void pagingAndRetryRules() {
        RecommendItemList list = new RecommendItemList();
        assertFalse(list.hasMore());
        assertFalse(list.isAllLoaded());
        // Page 1 of 2 leaves more to load. Page 2 of 2 flips both flags, so a fresh list with no
        // page set is neither loadable nor complete.
        list.setPage(1, 2);
        assertTrue(list.hasMore());
        assertFalse(list.isAllLoaded());
        list.setPage(2, 2);
        assertFalse(list.hasMore());
        assertTrue(list.isAllLoaded());

        // Four failed attempts still allow a retry. The fifth blocks it, and one success resets
        // the count.
        for (int i = 0; i < 4; i++) {
            list.updateRetryCount(true);
        }
        assertTrue(list.canRetry());
        list.updateRetryCount(true);
        assertFalse(list.canRetry());
        list.updateRetryCount(false);
        assertTrue(list.canRetry());

        list.addRecommends(recommends(3));
        // clear drops every item and also resets the all-loaded state that setPage(2, 2) set.
        list.clear();
        assertEquals(0, list.getItemCount());
        assertFalse(list.isAllLoaded());
    }
}
