package support.mobile.base;

import shared.core.ui.base.BaseActivity;

/**
 * The base of screens that host support fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
