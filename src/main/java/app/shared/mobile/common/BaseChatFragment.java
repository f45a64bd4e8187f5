package app.shared.mobile.common;

import app.common.base.BaseFragment;

/**
 * A fragment that takes part in its host's back handling: the host asks {@link #canGoBack()} and
 * then calls {@link #onBackPressed()}, whose false keeps the host open.
 */
public class BaseChatFragment extends BaseFragment {

    public boolean canGoBack() {
        return true;
    }

    public boolean onBackPressed() {
        return true;
    }
}
