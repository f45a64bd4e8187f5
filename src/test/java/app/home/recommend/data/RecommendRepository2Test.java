package app.home.recommend.data;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.home.recommend.LoadResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendRepository2Test {
    private final RecommendRepository2 cache = new RecommendRepository2();

    private static void signIn(String uid) {
        Account account = new Account();
        account.setUid(uid);
        AccountManager.getInstance().saveAccount(account);
    }

    private static <T> T await(LiveData<LoadResult<T>> live) throws InterruptedException {
        live.observeForever(r -> { });
        for (int i = 0; i < 200 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue().data;
    }

    private RecommendData load() throws InterruptedException {
        return await(cache.loadRecommends(Arrays.asList("100000001", "100000013", "100000020", "100000021", "subject_chapter")));
    }

    @Test
    public void savedRecommendsLoadBackPerUserAndReplaceTheOldOnes() throws Exception {
        signIn("u1");
        List<HomeRecommend> feed = new Gson().fromJson("[{'type':1,'topic':{'id':5,'title':'t'}},{'type':2,'note':{'cid':'n2'}},"
                + "{'type':3,'stickySubject':{'resUrl':'https://x.example/c'}},{'type':4}]", new TypeToken<List<HomeRecommend>>() {
        }.getType());
        cache.saveRecommends(feed);
        RecommendData data = null;
        for (int i = 0; i < 100 && (data == null || data.recommendList.isEmpty()); i++) {
            data = load();
        }
        assertEquals(3, data.recommendList.size());
        assertEquals(5, data.recommendList.get(0).getTopic().getId());
        assertEquals(2, data.recommendList.get(1).getType());
        assertEquals("https://x.example/c", data.recommendList.get(2).getStickySubject().getResUrl());
        assertTrue(data.recommendSubjectList.isEmpty());

        cache.saveRecommends(feed.subList(1, 2));
        for (int i = 0; i < 100 && data.recommendList.size() != 1; i++) {
            data = load();
        }
        assertEquals("n2", data.recommendList.get(0).getNote().getCid());

        signIn("u2");
        assertTrue(load().recommendList.isEmpty());
        assertFalse(await(cache.deleteRecommend("100000021")));
        signIn("u1");
        assertTrue(await(cache.deleteRecommend("100000021")));
        assertTrue(load().recommendList.isEmpty());
    }
}
