/*
 * Opens WebAppViewerActivity with a title and URL in WebViewerParams and checks that the title bar
 * shows the title and the fragment's web view loads the URL. Back then finishes with RESULT_OK
 * even when the web view has history.
 */
package d.g.t.lesson.web;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitledWebFragmentTest {

    @Test
    public void showsThePageUnderItsTitleAndBackReturnsOk() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://course.example/notice");
        params.setTitle("课程通知");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class).putExtra("webViewerParams", params);
        WebAppViewerActivity activity = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup().get();
        assertEquals("课程通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://course.example/notice", shadowOf(activity.fragment.webClient.webView).getLastLoadedUrl());

        // The web view reports it can go back, yet onBackPressed still finishes the activity
        // instead of moving through the page history.
        shadowOf(activity.fragment.webClient.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The result is RESULT_OK, not the default canceled result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
