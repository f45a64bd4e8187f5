/*
 * Joins BaseSearchActivity to SearchPage: the base class asks createFragment for its page, which
 * is the page the subclass builds in createSearchPage, and setInstantSearch passes its flag to
 * setAutoSearch.
 */
package shared.main.app.common;

import android.support.v4.app.Fragment;

import app.shared.mobile.common.BaseSearchActivity;
import shared.main.app.search.SearchPage;

/**
 * A search screen whose page is a {@link SearchPage}; instant search searches on every change of
 * the text.
 */
public abstract class SearchBaseActivity extends BaseSearchActivity {

    public abstract SearchPage createSearchPage();

    @Override
    public Fragment createFragment() {
        return createSearchPage();
    }

    public void setInstantSearch(boolean instantSearch) {
        setAutoSearch(instantSearch);
    }
}
