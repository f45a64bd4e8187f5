/*
 * Web viewer with its own titled layout whose back press always finishes the host activity with
 * RESULT_OK.
 */
package d.g.t.lesson.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.main.module.webapp.ui.WebViewerFragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

public class TitledWebFragment extends WebViewerFragment {

    public static TitledWebFragment newInstance(WebViewerParams params) {
        TitledWebFragment fragment = new TitledWebFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.titled_webview_fanya;
    }

    /**
     * Returning true marks the back press as handled, and the caller receives RESULT_OK with an
     * empty Intent that has no extras.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
        return true;
    }
}
