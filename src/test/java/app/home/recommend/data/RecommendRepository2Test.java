/*
 * Checks that RecommendRepository2 saves recommend rows for the signed-in user, loads them back
 * for a list of types, and deletes a type only for the user who saved it. Each call returns
 * LiveData, so await observes it and idles the main looper until a value arrives.
 */
package app.home.recommend.data;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.home.recommend.LoadResult;
import app.home.recommend.ui.HomePageFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendRepository2Test {
    private final RecommendRepository2 cache = new RecommendRepository2();

    private static <T> T await(LiveData<LoadResult<T>> live) throws InterruptedException {
        // An empty observer keeps the LiveData active while it is polled.
        live.observeForever(r -> { });
        // At most 200 polls of 10 ms, about two seconds. After that getValue may still be null.
        for (int i = 0; i < 200 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue().data;
    }

    private RecommendData load() throws InterruptedException {
        return await(cache.loadRecommends(Arrays.asList("100000020", "100000021", "subject_chapter")));
    }

    @Test
    public void savedRecommendsLoadBackPerUserAndAreDeleted() throws Exception {
        HomePageFragmentTest.signIn("u1");
        // Four rows are saved, but the type 4 row has no payload and is expected not to come back,
        // leaving three.
        cache.saveRecommends(Arrays.asList(new Gson().fromJson("[{'type':1,'topic':{'id':5}},{'type':2,'note':{'cid':'n2'}},"
                + "{'type':3,'stickySubject':{'resUrl':'u'}},{'type':4}]", HomeRecommend[].class)));
        RecommendData data = load();
        // Saving finishes in the background, so the load is repeated up to 100 times until the
        // three rows show.
        for (int i = 0; i < 100 && data.recommendList.size() < 3; i++) {
            data = load();
        }
        assertEquals(3, data.recommendList.size());
        assertEquals(5, data.recommendList.get(0).getTopic().getId());
        assertEquals(2, data.recommendList.get(1).getType());
        assertEquals("u", data.recommendList.get(2).getStickySubject().getResUrl());

        HomePageFragmentTest.signIn("u2");
        assertTrue(load().recommendList.isEmpty());
        // u2 owns none of the rows, so the delete gives false. Back as u1 it gives true and leaves
        // two of the three.
        assertFalse(await(cache.deleteRecommend("100000021")));
        HomePageFragmentTest.signIn("u1");
        assertTrue(await(cache.deleteRecommend("100000021")));
        assertEquals(2, load().recommendList.size());
    }
}
