package d.g.t.lesson.web;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

import app.main.module.webapp.ui.WebViewerFragment;

/**
 * Hosts LessonWebFragment: the web page of a chat course that opens the course's attachments.
 */
public class LessonWebActivity extends WebAppCommonViewer {

    @Override
    protected WebViewerFragment newFragment(WebViewerParams params) {
        return LessonWebFragment.newInstance(params);
    }
}
