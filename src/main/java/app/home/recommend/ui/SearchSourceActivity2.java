package app.home.recommend.ui;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

import app.shared.mobile.common.BaseSearchActivity;
import app.client.common.util.NetworkUtils2;

/**
 * Search with the user's history: the history while the box is empty, suggestions while typing;
 * each search is kept (extra "keyword": a search to run at once).
 */
public class SearchSourceActivity2 extends BaseSearchActivity {
    private SearchSourceFragment2 fragment;
    private boolean quiet;

    @Override
    public Fragment createFragment() {
        fragment = SearchSourceFragment2.newInstance();
        // a word chosen from the suggestions or the history goes into the search box
        fragment.setListener(word -> {
            quiet = true;
            searchEdit.setText(word);
            quiet = false;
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
                    fragment.switchContent(!NetworkUtils2.isBlank(s.toString()), s.toString());
                }
            }
        });
        return fragment;
    }

    @Override
    public void onSearch(String text) {
        fragment.switchContent(false, text);
    }
}
