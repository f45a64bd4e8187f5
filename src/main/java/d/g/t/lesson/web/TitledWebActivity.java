package d.g.t.lesson.web;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

import app.main.module.webapp.ui.WebViewerFragment;

/**
 * Hosts TitledWebFragment: a web page under its title.
 */
public class TitledWebActivity extends WebAppCommonViewer {

    @Override
    protected WebViewerFragment newFragment(WebViewerParams params) {
        return TitledWebFragment.newInstance(params);
    }
}
