/*
 * Base for the message-section search screens. BaseSearchActivity asks createFragment for the
 * content, and this class keeps the subclass's SearchProvider as that fragment. Every search text
 * that arrives through onSearch is passed on to the provider. setSearchEnabled switches the base
 * class's auto-search, which searches on each change of the text.
 */
package app.main.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import app.main.module.provider.SearchProvider;
import app.shared.mobile.common.BaseSearchActivity;

/**
 * A search screen of the messages part: its fragment is the {@link SearchProvider} that
 * {@link #createSearchProvider()} gives; with search enabled every change of the text is searched.
 */
public abstract class ConversationSearchBaseActivity extends BaseSearchActivity {
    public SearchProvider searchProvider;
    public EditText searchEditText;

    /**
     * Whatever is returned must also be a Fragment, because createFragment casts it.
     */
    public abstract SearchProvider createSearchProvider();

    public void setSearchEnabled(boolean enabled) {
        setAutoSearch(enabled);
    }

    public void onSearchTextChanged(String keyword) {
        // Text that arrives before createFragment has run finds no provider and is dropped.
        if (searchProvider != null) {
            searchProvider.search(keyword);
        }
    }

    @Override
    public Fragment createFragment() {
        // The provider is kept so that later searches reach the same instance that is shown as the
        // fragment.
        searchProvider = createSearchProvider();
        return (Fragment) searchProvider;
    }

    @Override
    public void onSearch(String text) {
        onSearchTextChanged(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchEdit belongs to the base class and is read only after super.onCreate, which is
        // where it is expected to be set up.
        searchEditText = searchEdit;
    }
}
