/*
 * Tests NoticeDao on Robolectric's SQLite: saving and lookup, paged and filtered lists, keyword
 * search, counts and bulk deletes. Rows belong to the signed-in account, so signIn changes what
 * every query and delete sees without reopening the DAO. A row is keyed by id together with
 * sendTag, so one id can exist once as received (0) and once as sent (1). setUp clears the static
 * NoticeDao.instance and signs in p1, so each test gets a new DAO from getInstance.
 */
package app.notice.db;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeDaoTest {
    private NoticeDao dao;

    @Before
    public void setUp() {
        NoticeDao.instance = null;
        signIn("p1");
        dao = NoticeDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The account's uid is u- plus the puid. Switching puid switches which rows the DAO reads and
     * writes.
     */
    private static void signIn(String puid) {
        Account account = new Account();
        account.setUid("u-" + puid);
        account.setPuid(puid);
        AccountManager.getInstance().saveAccount(account);
    }

    private static NoticeInfo notice(int id, int sendTag, String title) {
        NoticeInfo info = new NoticeInfo();
        info.setId(id);
        info.setSendTag(sendTag);
        info.setTitle(title);
        return info;
    }

    /**
     * Keeps list order, so the assertions check ordering as well as membership.
     */
    private static List<Integer> ids(List<NoticeInfo> list) {
        List<Integer> ids = new ArrayList<>();
        for (NoticeInfo info : list) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void saveInsertsThenUpdatesByIdSendTagAndAccount() {
        NoticeInfo first = notice(7, 0, "old");
        // The second save with the same id and sendTag replaces the whole row: its title becomes
        // new and its insert time drops back to 0 instead of keeping the first value. The sent
        // copy adds a second row, and null is refused.
        first.setInsertTime(1700000000000L);
        first.setToNameStr("Bob");
        assertTrue(dao.saveNotice(first));
        assertTrue(dao.saveNotice(notice(7, 0, "new")));
        assertTrue(dao.saveNotice(notice(7, 1, "sent copy")));
        assertFalse(dao.saveNotice(null));

        assertEquals(2, dao.getCount());
        NoticeInfo stored = dao.getNoticeById("7");
        assertEquals("new", stored.getTitle());
        assertEquals(0, stored.getInsertTime());
        assertEquals("sent copy", dao.getNotice(7, 1).getTitle());

        // Account p2 sees none of p1's rows. Its own 7/1 row leaves p1's sent copy untouched.
        signIn("p2");
        assertEquals(0, dao.getCount());
        assertNull(dao.getNotice(7, 1));
        assertTrue(dao.saveNotice(notice(7, 1, "other account")));
        signIn("p1");
        assertEquals("sent copy", dao.getNotice(7, 1).getTitle());
    }

    @Test
    public void pagedListsPutPinnedFirstThenTwentyOlderEachPage() {
        List<NoticeInfo> all = new ArrayList<>();
        for (int id = 1; id <= 30; id++) {
            NoticeInfo info = notice(id, 0, "n" + id);
            // Ids 10, 20 and 30 are pinned. Notice 100 sits in folder 5 and notice 200 is sent, so
            // neither appears in the received lists.
            info.setTop(id % 10 == 0 ? 1 : 0);
            all.add(info);
        }
        NoticeInfo filed = notice(100, 0, "filed");
        filed.setFolderId(5);
        all.add(filed);
        all.add(notice(200, 1, "sent"));
        dao.saveAll(all);

        // An empty cursor gives the first page: the 3 pinned notices newest first, then the 20
        // newest unpinned ones from 29 down to 8, skipping 20 and 10, for 23 in all.
        List<NoticeInfo> first = dao.getReceivedFolderNotices("");
        assertEquals(23, first.size());
        assertEquals(30, first.get(0).getId());
        assertEquals(Integer.valueOf(20), ids(first).get(1));
        assertEquals(Integer.valueOf(10), ids(first).get(2));
        assertEquals(29, first.get(3).getId());
        assertEquals(8, first.get(22).getId());

        // Cursor 8 returns only unpinned notices older than 8, and the pinned ones are not
        // repeated.
        List<Integer> next = ids(dao.getReceivedFolderNotices("8"));
        assertEquals(asList(7, 6, 5, 4, 3, 2, 1), next);
        assertEquals(asList(200), ids(dao.getSentFolderNotices(null)));
        assertEquals(asList(100), ids(dao.getFolderNotices("", 5, "0")));
    }

    @Test
    public void typeImportantAndUnreadListsFilterTheirRows() {
        // 4001 marks the important notice and 14 the ordinary type. The unread one has isread 0,
        // the flagged one is read but has readStatus 1, and the tagged one is sent.
        NoticeInfo important = notice(1, 0, "important");
        important.setSourceType(4001);
        important.setIsread(1);
        NoticeInfo ordinary = notice(2, 0, "ordinary");
        ordinary.setSourceType(14);
        ordinary.setIsread(1);
        NoticeInfo unread = notice(3, 0, "unread");
        unread.setIsread(0);
        NoticeInfo flagged = notice(4, 0, "flagged");
        flagged.setIsread(1);
        flagged.setReadStatus(1);
        NoticeInfo tagged = notice(5, 1, "tagged");
        tagged.setTag("exam");
        tagged.setIsread(1);
        dao.saveAll(asList(important, ordinary, unread, flagged, tagged));

        assertEquals(asList(1), ids(dao.getImportantNotices("")));
        assertEquals(asList(1), ids(dao.getTopSourceTypeNotices("")));
        // Received notices other than the important one come newest first. The unread list
        // includes 4 beside 3 because of its readStatus, although its isread is 1.
        assertEquals(asList(4, 3, 2), ids(dao.getTopReceivedSourceNotices("")));
        assertEquals(asList(2), ids(dao.getInboxNoticesByType("", 14)));
        assertEquals(asList(4, 3), ids(dao.getUnreadTypeNotices("", 0)));
        assertEquals(asList(5), ids(dao.getNoticesByTag("", "1", "exam")));
    }

    @Test
    public void keywordSearchMatchesAnyTextColumnPinnedFirst() {
        NoticeInfo byTitle = notice(1, 0, "Exam week");
        NoticeInfo byCreator = notice(2, 0, "other");
        byCreator.setCreaterName("Examiner");
        NoticeInfo byContent = notice(3, 1, "third");
        byContent.setContent("the exam room");
        byContent.setTop(1);
        NoticeInfo miss = notice(4, 0, "nothing");
        dao.saveAll(asList(byTitle, byCreator, byContent, miss));

        // Matches ignore case in the title, the creator name or the content. The pinned notice 3
        // comes first even though it is sent. Cursor 2 keeps only id 1, and send tag 0 drops
        // notice 3.
        assertEquals(asList(3, 2, 1), ids(dao.searchNotices("exam")));
        assertEquals(asList(3, 2, 1), ids(dao.searchNotices("exam", "")));
        assertEquals(asList(1), ids(dao.searchNotices("exam", "2")));
        assertEquals(asList(2, 1), ids(dao.searchNoticesBySendTag("exam", "0", null)));
    }

    @Test
    public void countsCoverAccountFolderAndUnread() {
        // All three share folder 3. The received folder holds a and b, with a unread. In the sent
        // folder c counts as unread through readStatus, yet the account-wide unread count is 1,
        // only a.
        NoticeInfo a = notice(1, 0, "a");
        a.setFolderId(3);
        NoticeInfo b = notice(2, 0, "b");
        b.setFolderId(3);
        b.setIsread(1);
        NoticeInfo c = notice(3, 1, "c");
        c.setFolderId(3);
        c.setIsread(1);
        c.setReadStatus(1);
        dao.saveAll(asList(a, b, c));
        Folders received = new Gson().fromJson("{\"id\":3,\"sendFolder\":0}", Folders.class);
        Folders sent = new Gson().fromJson("{\"id\":3,\"sendFolder\":1}", Folders.class);

        assertEquals(3, dao.getCount());
        assertEquals(2, dao.getFolderCount(received));
        assertEquals(1, dao.getUnreadFolderCount(received));
        assertEquals(1, dao.getUnreadFolderCount(sent));
        assertEquals(1, dao.getUnreadCount());
    }

    @Test
    public void bulkDeletesRemoveWhatTheirNamesSayForThisAccountOnly() {
        // p2's two rows are saved first so the checks at the end can show that p1's deletes leave
        // them in place.
        signIn("p2");
        dao.saveAll(asList(notice(9, 0, "other"), notice(9, 1, "other")));
        signIn("p1");
        dao.saveAll(asList(notice(1, 0, "in"), notice(2, 1, "out"), notice(3, 0, "in")));

        // Only sendTag 1 rows go. The received rows stay, newest first as 3, 1.
        dao.deleteSentNotices();
        assertEquals(asList(3, 1), ids(dao.getReceivedNotices()));
        assertTrue(dao.getSentNotices().isEmpty());

        dao.saveNotice(notice(2, 1, "out"));
        dao.deleteReceivedNotices();
        assertEquals(asList(2), ids(dao.getSentNotices()));
        assertTrue(dao.getReceivedNotices().isEmpty());

        dao.saveNotice(notice(1, 0, "in"));
        dao.deleteAllNotices();
        assertEquals(0, dao.getCount());
        signIn("p2");
        assertEquals(2, dao.getCount());
    }
}
