/*
 * Builds one row from BookmarkAdapter for a bookmark parsed from JSON. It checks the row's texts,
 * its default icon and a delete option hidden beyond the row's right edge, and that clicking
 * delete hands the bookmark to the listener.
 */
package app.bookmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bookmark.Bookmark;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkAdapterTest {

    @Test
    public void rowShowsTheBookmarkAndItsDeleteOptionDeletesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Parsed with Gson so only the three shown fields are set and the rest keep their
        // defaults.
        Bookmark bookmark = new Gson().fromJson("{\"chapterName\":\"Chapter 3\",\"author\":\"Ann\",\"courseName\":\"Physics\"}", Bookmark.class);
        // A resizable copy, unlike the fixed-size list that Arrays.asList returns.
        BookmarkAdapter adapter = new BookmarkAdapter(context, new ArrayList<>(Arrays.asList(bookmark)));
        final List<Bookmark> deleted = new ArrayList<>();
        adapter.setListener(new BookmarkAdapter.OnBookmarkActionListener() {
            @Override
            public void onDelete(Bookmark b) {
                deleted.add(b);
            }

            @Override
            public void onCourseClick(Bookmark b) {
            }
        });

        // A ListView parent gives the row layout params to measure against.
        View row = adapter.getView(0, null, new ListView(context));
        assertEquals("Chapter 3", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The content text joins author and course as author.《course》.
        assertEquals("Ann.《Physics》", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(R.drawable.img_default_bookmark, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        TextView delete = (TextView) row.findViewById(R.id.tv_option);
        assertEquals("删除", delete.getText().toString());
        // the options are pushed off the row by their own width
        View options = row.findViewById(R.id.ll_options);
        assertTrue(options.getMeasuredWidth() > 0);
        // A negative right margin equal to the options' width puts them just outside the visible
        // row.
        assertEquals(-options.getMeasuredWidth(), ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.itemContainer).getLayoutParams()).rightMargin);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        delete.performClick();
        // The listener must receive the very bookmark shown in the row.
        assertEquals(Arrays.asList(bookmark), deleted);
    }
}
