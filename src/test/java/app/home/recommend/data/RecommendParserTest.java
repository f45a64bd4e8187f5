/*
 * Checks RecommendParser on JSON strings. The feed-page parser takes the feed plus a
 * comma-separated type string and keeps only valid rows, with tag rows first. The subject parser
 * reads each row's attachment as nested JSON and marks subscriptions that ResourceManager holds
 * for the signed-in user. The small parsers cover results, ads, counts and values, including what
 * each returns on input of the wrong shape. The subject test starts StandInServer and signs in,
 * because subscriptions are saved per user.
 */
package app.home.recommend.data;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.mobile.study.model.Data;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.recommend.ui.HomePageFragmentTest;
import app.main.mobile.resource.local.ResourceManager;
import server.StandInServer;
import com.elnoren.mobile.resource.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommendParserTest {
    /**
     * Written with single quotes, which are swapped for double quotes before parsing. The test
     * expects the titleless topic 8, the empty type 3 row and the type 9 row to be dropped.
     */
    private static final String FEED = "{'result':1,'data':{'page':1,'pageCount':3,'allCount':41,'list':["
            + "{'type':1,'topic':{'id':7,'title':'t7'}},{'type':1,'topic':{'id':8}},"
            + "{'type':2,'note':{'cid':'n1','title':'n1'}},{'type':3},{'type':9,'topic':{'title':'x'}}],"
            + "'listTag':[{'type':1,'topic':{'id':1,'title':'tag'}}]}}";

    @Test
    public void feedPageKeepsValidRowsWithTagsFirst() {
        // Expected page: the listTag row, then topic 7, then note n1. pageCount and allCount are
        // copied as sent.
        Data<RecommendData> data = RecommendParser.parseRecommendPage(FEED.replace('\'', '"'), "1,4,100000001");
        assertEquals(1, data.getResult());
        RecommendData page = data.getData();
        assertEquals(3, page.pageCount);
        assertEquals(41, page.allCount);
        assertEquals(3, page.recommendList.size());
        assertEquals("tag", page.recommendList.get(0).getTopic().getTitle());
        assertEquals(7, page.recommendList.get(1).getTopic().getId());
        assertEquals("n1", page.recommendList.get(2).getNote().getCid());

        // With the type string "7", only one row is kept and no group list is made.
        RecommendData otherType = RecommendParser.parseRecommendPage(FEED.replace('\'', '"'), "7").getData();
        assertNull(otherType.recommendGroupList);
        assertEquals(1, otherType.recommendList.size());
        // A failed result keeps its code but has no data. Text that is not JSON also gives null
        // data rather than an exception.
        Data<RecommendData> failed = RecommendParser.parseRecommendPage("{\"result\":0}", "5");
        assertEquals(0, failed.getResult());
        assertNull(failed.getData());
        assertNull(RecommendParser.parseRecommendPage("not json", "5").getData());
    }

    @Test
    public void subjectsComeFromTheirAttachmentsWithTheirSubscriptions() throws Exception {
        StandInServer.start();
        HomePageFragmentTest.signIn("u7");
        Resource algebra = new Gson().fromJson("{\"cataid\":\"100000001\",\"key\":\"s3\",\"content\":\"Algebra\"}", Resource.class);
        ResourceManager.getInstance(RuntimeEnvironment.getApplication()).setSubscribed("u7", algebra, true);

        // Each attachment is JSON escaped inside a JSON string. Of the four, the one without a
        // cataid and with empty content and the broken one are expected to be dropped, leaving s3
        // and s5.
        String subjects = "{\"result\":1,\"data\":{\"list\":[{\"attachment\":\"{\\\"cataid\\\":\\\"100000001\\\",\\\"key\\\":\\\"s3\\\",\\\"content\\\":\\\"Algebra\\\"}\"},"
                + "{\"attachment\":\"{\\\"key\\\":\\\"s4\\\",\\\"content\\\":\\\"\\\"}\"},{\"attachment\":\"{broken\"},"
                + "{\"attachment\":\"{\\\"cataid\\\":\\\"100000001\\\",\\\"key\\\":\\\"s5\\\",\\\"content\\\":\\\"Physics\\\"}\"}]}}";
        RecommendData data = RecommendParser.parseRecommendPage(subjects, "6").getData();
        assertEquals(2, data.recommendSubjectList.size());
        RecommendSubject first = data.recommendSubjectList.get(0);
        ResourceLog log = first.getResourceLog();
        assertEquals("s3", log.getKey());
        assertEquals("Algebra", log.getResource().getContent());
        // s3 is subscribed because setSubscribed saved it for u7 above. s5 was never saved, so it
        // is not.
        assertTrue(first.isSubscribe());
        assertFalse(data.recommendSubjectList.get(1).isSubscribe());

        StandInServer.stop();
    }

    @Test
    public void smallAnswersAndTheirFailures() {
        // Non-JSON text gives status 0.
        assertEquals(0, RecommendParser.parseResult("oops").getStatus());
        assertEquals(1, RecommendParser.parseAds("{\"msg\":{\"isSearch\":1,\"bannerListV2\":[{\"title\":\"b\"}]}}").isSearch);
        // A msg array where an object is expected gives null. The same goes for counts given an
        // object.
        assertNull(RecommendParser.parseAds("{\"msg\":[]}"));
        assertEquals(4, RecommendParser.parseRecommendCounts("{\"msg\":[{\"id\":\"s3\",\"count\":4}]}").get(0).count);
        assertNull(RecommendParser.parseRecommendCounts("{\"msg\":{}}"));
        assertTrue(RecommendParser.parseValues("{}").isEmpty());
    }
}
