/*
 * Wires the search box of a BaseSearchActivity to a SearchSourceFragment. Every text change asks
 * the fragment for suggestions, and onSearch asks it for the result page of the submitted text.
 */
package app.home.recommend.ui;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

import app.shared.mobile.common.BaseSearchActivity;

/**
 * Web search: suggestions while typing, the result page on search.
 */
public class SearchSourceActivity extends BaseSearchActivity {
    private SearchSourceFragment fragment;

    @Override
    public Fragment createFragment() {
        fragment = new SearchSourceFragment();
        // a chosen suggestion goes into the search box
        fragment.setCallback(word -> searchEdit.setText(word));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // true asks for suggestions; onSearch passes false to get results.
                fragment.showSearchOrSuggest(true, s.toString());
            }
        });
        return fragment;
    }

    @Override
    public void onSearch(String text) {
        fragment.showSearchOrSuggest(false, text);
    }
}
