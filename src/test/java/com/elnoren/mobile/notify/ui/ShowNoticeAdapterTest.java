/*
 * Builds a ShowNoticeAdapter over three replies inside a Robolectric activity and checks which
 * rows it produces for a notice. A plain notice gives two reply-chain rows, then its body, then
 * the replies. A notice with isRtf 1 skips the chain and starts with its body.
 * setShowReplies(false) leaves only the body row and reports false to the praise listener. Two
 * source types either hide the body row or hide only its praise-user line. Each test calls
 * setNoticeInfo before reading rows, because the row count and row kinds come from it.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeBaseItem;
import com.elnoren.mobile.notify.widget.NoticeBodySecondItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowNoticeAdapterTest {
    private ListView listView;
    private ShowNoticeAdapter adapter;
    /**
     * Collects every boolean the adapter passes to its praise listener. The tests only read the
     * last one, so earlier calls made while rows are built don't matter.
     */
    private final List<Boolean> praise = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        listView = new ListView(activity);
        activity.setContentView(listView);
        List<TopicReply> replies = new ArrayList<>();
        for (String text : new String[]{"first reply", "second reply", "third reply"}) {
            TopicReply reply = new TopicReply();
            reply.setCreaterName("Bob");
            reply.setContent(text);
            replies.add(reply);
        }
        adapter = new ShowNoticeAdapter(activity, replies, null);
        TopicReplyOrder order = new TopicReplyOrder();
        // With orders set to 1, the body row's order label reads "倒序" (the first test checks
        // this).
        order.setOrders(1);
        adapter.setReplyOrder(order);
        // Every praise callback is appended in order, so praise.get(size - 1) is the most recent
        // value.
        adapter.setPraiseListener(praise::add);
    }

    private static NoticeInfo notice(String title, int isRtf, int sourceType) {
        NoticeInfo info = new NoticeInfo();
        info.setTitle(title);
        info.setIsRtf(isRtf);
        info.setSourceType(sourceType);
        return info;
    }

    /**
     * Passing a null convertView makes getView build a fresh row each time, so no recycled row
     * from an earlier call can leak into an assertion.
     */
    private View row(int position) {
        return adapter.getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsAreReplyChainThenBodyThenReplies() {
        NoticeInfo info = notice("Exam", 0, 0);
        info.setReply(Arrays.asList(notice("Exam (forwarded)", 0, 0), notice("Exam (re)", 0, 0)));
        adapter.setNoticeInfo(info);
        listView.setAdapter(adapter);

        // Six rows: two for the two-entry reply chain, one body row and three reply rows.
        assertEquals(6, listView.getCount());
        assertTrue(row(0) instanceof NoticeBaseItem);
        // The second chain row shows the last chain entry's title, "Exam (re)", not the first.
        assertEquals("Exam (re)", text(row(1), R.id.tvNoticeTitle));
        View body = row(2);
        assertTrue(body instanceof NoticeBodySecondItem);
        assertEquals("Exam", text(body, R.id.tvNoticeTitle));
        assertEquals("倒序", text(body, R.id.tvReplyOrder));
        assertEquals(View.VISIBLE, body.findViewById(R.id.tvReplyOrder).getVisibility());
        // Replies keep their list order after the body, so row 3 holds reply 0 and row 5 holds
        // reply 2.
        assertEquals("first reply", text(row(3), android.R.id.text2));
        assertEquals("third reply", text(row(5), android.R.id.text2));
        // With replies shown, the last praise value reported is true.
        assertEquals(Boolean.TRUE, praise.get(praise.size() - 1));
    }

    @Test
    public void rtfNoticeHasBodyFirstAndHiddenRepliesDropRows() {
        NoticeInfo info = notice("Rich", 1, 0);
        info.setReply(Arrays.asList(notice("ignored", 0, 0)));
        adapter.setNoticeInfo(info);
        // Four rows: the body plus three replies. The RTF notice's one-entry reply chain adds no
        // row.
        assertEquals(4, adapter.getCount());
        assertTrue(row(0) instanceof NoticeBodySecondItem);
        // Replies start right after the body, so row 2 holds the second reply.
        assertEquals("second reply", text(row(2), android.R.id.text2));

        adapter.setShowReplies(false);
        // With replies hidden, only the body row is left.
        assertEquals(1, adapter.getCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.tvReplyOrder).getVisibility());
        assertEquals(Boolean.FALSE, praise.get(praise.size() - 1));
    }

    @Test
    public void sourceTypesHideBodyOrPraiseUsers() {
        adapter.setNoticeInfo(notice("Course", 0, 1000));
        adapter.setShowReplies(false);
        // For source type 1000 with replies hidden, the body row itself is GONE.
        assertEquals(View.GONE, row(0).getVisibility());

        adapter.setShowReplies(true);
        // Replies are turned back on first, so the body row for source type 4001 is visible, with
        // only its praise-user view hidden.
        adapter.setNoticeInfo(notice("Important", 0, 4001));
        View body = row(0);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.tvPraiseUser).getVisibility());
    }
}
