package app.main.module.provider;

import lib.study.mobile.search.SearchableFragment;

/**
 * A fragment that searches for a search screen.
 */
public interface SearchProvider extends SearchableFragment {
}
