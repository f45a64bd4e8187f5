/*
 * Adapts BaseSearchActivity's fragment creation so that subclasses supply a SearchableFragment,
 * which createFragment casts to a support Fragment.
 */
package lib.study.mobile.ui;

import android.support.v4.app.Fragment;

import app.shared.mobile.common.BaseSearchActivity;
import lib.study.mobile.search.SearchableFragment;

/**
 * A search screen whose fragment is searchable: each search goes to the fragment, which gets the
 * intent's extras as its arguments.
 */
public abstract class BaseSearchPageActivity extends BaseSearchActivity {

    public abstract SearchableFragment createSearchFragment();

    @Override
    public Fragment createFragment() {
        // The cast throws if the searchable object is not a support Fragment.
        return (Fragment) createSearchFragment();
    }
}
