/*
 * Coordinates two fragments in one container: SearchSourceFragment2 shows the history or
 * suggestions, and a hidden SearchSourceFragment shows results. Typing switches the first
 * fragment's content and hides the results. A chosen word, a submitted search or the launch extra
 * loads the results page and shows it. The quiet flag lets the listener fill the search box
 * without the watcher undoing what it then shows.
 */
package app.home.recommend.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

import com.elnoren.mobile.R;

import app.shared.mobile.common.BaseSearchActivity;
import app.client.common.util.NetworkUtils2;

/**
 * Search with the user's history: the history while the box is empty, suggestions while typing;
 * each search is kept and its results are shown (extra "keyword": a search to run at once).
 */
public class SearchSourceActivity2 extends BaseSearchActivity {
    private SearchSourceFragment2 fragment;
    // the search page for the word searched, over the fragment, whose children a search hides
    private SearchSourceFragment results;
    /**
     * True only while the listener sets the box text, so afterTextChanged skips that change.
     */
    private boolean quiet;

    @Override
    public Fragment createFragment() {
        fragment = SearchSourceFragment2.newInstance();
        // a word chosen from the suggestions or the history goes into the search box
        fragment.setListener(word -> {
            // Without this, setText would run the watcher, which would hide the results just
            // before showResults(word) shows them.
            quiet = true;
            searchEdit.setText(word);
            quiet = false;
            showResults(word);
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!quiet) {
                    // Non-blank text asks for suggestions and blank text for the history; any edit
                    // drops the results being shown.
                    fragment.switchContent(!NetworkUtils2.isBlank(s.toString()), s.toString());
                    showResults(null);
                }
            }
        });
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the one restored after a configuration change, else a new one
        results = (SearchSourceFragment) getSupportFragmentManager().findFragmentByTag("results");
        if (results == null) {
            results = new SearchSourceFragment();
            // Added hidden, so the history or suggestions are seen first.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, results, "results").hide(results).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so results is already set when the extra's word is loaded.
        showResults(getIntent().getStringExtra(SearchSourceFragment2.KEYWORD_EXTRA));
    }

    @Override
    public void onSearch(String text) {
        // false asks for the non-suggestion content, and the results page is then loaded over it.
        fragment.switchContent(false, text);
        showResults(text);
    }

    /**
     * The page that SearchSourceFragment loads for the word; none for a blank word.
     */
    private void showResults(String word) {
        if (NetworkUtils2.isBlank(word)) {
            getSupportFragmentManager().beginTransaction().hide(results).commit();
        } else {
            results.showSearchOrSuggest(false, word);
            getSupportFragmentManager().beginTransaction().show(results).commit();
        }
    }
}
